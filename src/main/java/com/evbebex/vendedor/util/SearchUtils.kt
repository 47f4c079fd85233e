/*
 * Matches and ranks products against a free-text search query. A query is normalized once by
 * prepareQuery into a PreparedQuery, and every product check reuses it. smartMatchProduct decides
 * whether a product matches, scoreProductMatch ranks it, and filterAndSortProducts chains the two:
 * filter first, then score and sort. The String and ProductoDto overloads only adapt their inputs
 * to the field-based versions. The regexes and the stop-word set are constants, so no mutable
 * state is shared between calls.
 */
package com.evbebex.vendedor.util

import com.evbebex.vendedor.data.model.ProductoDto

object SearchUtils {

    /**
     * Holds the raw input, its normalized form and its tokens, so that checking many products does
     * not re-normalize the same query.
     */
    data class PreparedQuery(
        val rawQuery: String,
        val cleanQuery: String,
        val tokens: List<String>
    )

    private val STOP_WORDS = setOf(
        "de", "del", "la", "el", "los", "las", "y", "en", "con", "para", "por", "x", "a", "sin"
    )

    private val DIACRITICS_REGEX = Regex("\\p{InCombiningDiacriticalMarks}+")
    private val WORDS_REGEX = Regex("[a-z0-9]+")
    private val SPACES_REGEX = Regex("\\s+")

    fun prepareQuery(query: String): PreparedQuery {
        val clean = normalizeText(query)
        /**
         * A blank normalized query gives an empty cleanQuery and no tokens; downstream, this means
         * every product matches and every score is 0.
         */
        return if (clean.isBlank()) {
            PreparedQuery(query, "", emptyList())
        } else {
            // Tokens are stripped of leading/trailing non-alphanumeric characters
            PreparedQuery(
                query,
                clean,
                clean.split(SPACES_REGEX).map { it.trim { c -> !c.isLetterOrDigit() } }.filter { it.isNotEmpty() }
            )
        }
    }

    /**
     * Null or blank input gives "". Otherwise the result is lowercased and trimmed, with accents
     * removed.
     */
    fun normalizeText(input: String?): String {
        if (input.isNullOrBlank()) return ""
        // NFD runs only when some character is outside ASCII. NFD splits an accented letter into a
        // base letter plus a combining mark, and the regex deletes the mark, so "Ñandú" becomes
        // "nandu".
        val hasAccents = input.any { it.code > 127 }
        return if (hasAccents) {
            java.text.Normalizer.normalize(input, java.text.Normalizer.Form.NFD)
                .replace(DIACRITICS_REGEX, "")
                .lowercase().trim()
        } else {
            input.lowercase().trim()
        }
    }

    /**
     * Greedy two-pointer scan that is true when the characters of sub appear in str in order, with
     * gaps allowed. For example, "lch" in "leche" matches l at 0, c at 3 and h at 4. An empty sub
     * is always true.
     */
    fun isSubsequence(sub: String, str: String): Boolean {
        if (sub.length > str.length) return false
        var subIdx = 0
        var strIdx = 0
        while (subIdx < sub.length && strIdx < str.length) {
            if (sub[subIdx] == str[strIdx]) subIdx++
            strIdx++
        }
        return subIdx == sub.length
    }

    fun extractWords(text: String?): List<String> {
        val clean = normalizeText(text)
        if (clean.isEmpty()) return emptyList()
        // Any character outside [a-z0-9] separates words, so "Coca-Cola 1.5L" yields "coca",
        // "cola", "1", "5l".
        return WORDS_REGEX.findAll(clean).map { it.value }.filter { it.isNotBlank() }.toList()
    }

    fun smartMatchProduct(
        preparedQuery: PreparedQuery,
        nombre: String,
        codigo: String = "",
        codigoBarras: String = "",
        categoria: String = "",
        presentaciones: List<String> = emptyList()
    ): Boolean {
        // An empty query matches every product.
        if (preparedQuery.tokens.isEmpty()) return true

        val tokens = preparedQuery.tokens
        val cleanNombre = normalizeText(nombre)
        val cleanCodigo = normalizeText(codigo)
        val cleanBar = normalizeText(codigoBarras)
        val cleanCat = normalizeText(categoria)
        val cleanPres = presentaciones.map { normalizeText(it) }

        // Tokens contain no whitespace, so a substring hit in this pool always lies inside a
        // single field.
        val searchPool = "$cleanCodigo $cleanBar $cleanNombre $cleanCat ${cleanPres.joinToString(" ")}"

        // "uht" products are also found when searching for "leche"
        val nameWords = extractWords("$cleanNombre $cleanCat ${cleanPres.joinToString(" ")}").toMutableSet()
        if (nameWords.contains("uht")) {
            nameWords.add("leche")
        }

        // Only words from the name feed the acronyms; category and presentation words do not.
        val priorityWords = extractWords(cleanNombre).toMutableList()
        if (priorityWords.contains("uht")) {
            priorityWords.add("leche")
        }

        // Initials of the name words, with and without stop words
        val acronymsAll = priorityWords.filter { it.isNotEmpty() && it[0].isLetter() }.map { it[0] }.joinToString("")
        // For "Leche de Vaca Entera", acronymsAll is "ldve" and acronymsFiltered is "lve", so a
        // token of either form matches.
        val acronymsFiltered = priorityWords.filter { it.isNotEmpty() && it[0].isLetter() && it !in STOP_WORDS }
            .map { it[0] }.joinToString("")

        // Every token must pass at least one check. The checks run from cheapest to loosest:
        // substring in the pool, word prefix, code or barcode prefix, fuzzy match, then acronym.
        return tokens.all { token ->
            if (searchPool.contains(token)) return@all true
            if (nameWords.any { it.startsWith(token) }) return@all true
            if (cleanCodigo.startsWith(token) || cleanBar.startsWith(token)) return@all true

            // The fuzzy match needs at least 2 characters and the same first letter as the word,
            // so "lch" matches "leche" but "ech" does not.
            if (token.length >= 2 && nameWords.any { word ->
                    word.isNotEmpty() && word[0] == token[0] && isSubsequence(token, word)
                }) return@all true

            if (token.length >= 2) {
                // For tokens of 3 or more characters, the acronym check also accepts a
                // subsequence, so "lde" matches "ldve".
                if ((acronymsAll.isNotEmpty() && (acronymsAll.startsWith(token) || acronymsAll == token || (token.length >= 3 && isSubsequence(token, acronymsAll)))) ||
                    (acronymsFiltered.isNotEmpty() && (acronymsFiltered.startsWith(token) || acronymsFiltered == token || (token.length >= 3 && isSubsequence(token, acronymsFiltered))))
                ) {
                    return@all true
                }
            }

            false
        }
    }

    fun smartMatchProduct(
        query: String,
        nombre: String,
        codigo: String = "",
        codigoBarras: String = "",
        categoria: String = "",
        presentaciones: List<String> = emptyList()
    ): Boolean = smartMatchProduct(
        prepareQuery(query),
        nombre,
        codigo,
        codigoBarras,
        categoria,
        presentaciones
    )

    /**
     * Presentation names and barcodes are flattened into one list, and null entries are dropped.
     */
    fun smartMatchProduct(preparedQuery: PreparedQuery, producto: ProductoDto): Boolean {
        val presentationsList = if (producto.presentaciones.isNotEmpty()) {
            producto.presentaciones.flatMap { listOfNotNull(it.nombre, it.codigoBarras) }
        } else {
            emptyList()
        }

        return smartMatchProduct(
            preparedQuery = preparedQuery,
            nombre = producto.nombre,
            codigo = producto.codigo,
            codigoBarras = producto.codigoBarras ?: "",
            categoria = producto.categoriaNombre,
            presentaciones = presentationsList
        )
    }

    fun smartMatchProduct(query: String, producto: ProductoDto): Boolean =
        smartMatchProduct(prepareQuery(query), producto)

    /**
     * The score has no matching gate; filterAndSortProducts calls it only on products that already
     * passed smartMatchProduct.
     */
    fun scoreProductMatch(
        preparedQuery: PreparedQuery,
        nombre: String,
        codigo: String = "",
        codigoBarras: String = "",
        categoria: String = "",
        presentaciones: List<String> = emptyList()
    ): Int {
        if (preparedQuery.tokens.isEmpty()) return 0

        val cleanQuery = preparedQuery.cleanQuery
        val tokens = preparedQuery.tokens

        val cleanNombre = normalizeText(nombre)
        val cleanCodigo = normalizeText(codigo)
        val cleanBar = normalizeText(codigoBarras)
        val cleanCat = normalizeText(categoria)
        val cleanPres = presentaciones.map { normalizeText(it) }

        val nameWords = extractWords(cleanNombre).toMutableList()
        // With the synonym added here, a "leche" token scores the exact-word 100 on a "uht"
        // product.
        if (nameWords.contains("uht")) nameWords.add("leche")

        val catWords = extractWords(cleanCat)

        var score = 0

        // Whole-query bonuses come before the per-token tiers. For query "leche ent" against the
        // name "Leche Entera", the name contains the query (+1000), "leche" is an exact word
        // (+100) and "ent" is a word prefix (+60), for a total of 1160.
        if (cleanBar.isNotBlank() && (cleanQuery == cleanBar || cleanBar.startsWith(cleanQuery))) score += 2000
        if (cleanCodigo.isNotBlank() && (cleanQuery == cleanCodigo || cleanCodigo.startsWith(cleanQuery))) score += 1500
        if (cleanQuery.isNotBlank() && cleanNombre.contains(cleanQuery)) score += 1000

        for (p in cleanPres) {
            // cleanQuery is non-blank here because tokens are non-empty, and each matching
            // presentation adds 50.
            if (p.isNotBlank() && p.contains(cleanQuery)) {
                score += 50
            }
        }

        for (token in tokens) {
            // Only the first matching tier counts for each token. Every token adds at least 5, so
            // a query with more tokens raises the baseline score.
            score += when {
                nameWords.contains(token) -> 100
                nameWords.any { it.startsWith(token) } -> 60
                cleanNombre.contains(token) -> 40
                // token[0] is safe because prepareQuery filters out empty tokens.
                nameWords.any { it.isNotEmpty() && it[0] == token[0] && isSubsequence(token, it) } -> 30
                catWords.any { it.startsWith(token) } -> 20
                cleanCat.contains(token) -> 15
                catWords.any { it.isNotEmpty() && it[0] == token[0] && isSubsequence(token, it) } -> 10
                else -> 5
            }
        }

        return score
    }

    fun scoreProductMatch(
        query: String,
        nombre: String,
        codigo: String = "",
        codigoBarras: String = "",
        categoria: String = "",
        presentaciones: List<String> = emptyList()
    ): Int = scoreProductMatch(
        prepareQuery(query),
        nombre,
        codigo,
        codigoBarras,
        categoria,
        presentaciones
    )

    fun scoreProductMatch(preparedQuery: PreparedQuery, producto: ProductoDto): Int {
        val presentationsList = if (producto.presentaciones.isNotEmpty()) {
            producto.presentaciones.flatMap { listOfNotNull(it.nombre, it.codigoBarras) }
        } else {
            emptyList()
        }

        return scoreProductMatch(
            preparedQuery = preparedQuery,
            nombre = producto.nombre,
            codigo = producto.codigo,
            codigoBarras = producto.codigoBarras ?: "",
            categoria = producto.categoriaNombre,
            presentaciones = presentationsList
        )
    }

    fun scoreProductMatch(query: String, producto: ProductoDto): Int =
        scoreProductMatch(prepareQuery(query), producto)

    /**
     * Returns at most limit products.
     */
    fun filterAndSortProducts(
        query: String,
        productos: List<ProductoDto>,
        limit: Int = 80
    ): List<ProductoDto> {
        // A blank or token-less query returns the first limit products in their original order,
        // without scoring.
        if (query.isBlank()) return productos.take(limit)

        val preparedQuery = prepareQuery(query)
        if (preparedQuery.tokens.isEmpty()) return productos.take(limit)

        // Each product that passes the filter is scored exactly once. sortedByDescending is
        // stable, so ties keep their input order. It also materializes all matches, so limit
        // applies only after the full sort.
        return productos.asSequence()
            .filter { smartMatchProduct(preparedQuery, it) }
            .map { it to scoreProductMatch(preparedQuery, it) }
            .sortedByDescending { it.second }
            .map { it.first }
            .take(limit)
            .toList()
    }
}
