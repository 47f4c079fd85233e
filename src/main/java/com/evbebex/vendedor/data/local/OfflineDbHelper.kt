/*
 * Creates and migrates the local SQLite database that caches clients and products and queues
 * orders taken offline. SQLiteOpenHelper calls onCreate on first open to build all three tables.
 * It calls onUpgrade when the stored version is below DATABASE_VERSION. The upgrade adds missing
 * product columns in place; if any ALTER throws, it drops and recreates every table, losing cached
 * rows and queued orders.
 */
package com.evbebex.vendedor.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class OfflineDbHelper(context: Context) : SQLiteOpenHelper(
    context,
    DATABASE_NAME,
    null,
    DATABASE_VERSION
) {
    companion object {
        private const val DATABASE_NAME = "yhire_offline.db"
        /**
         * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, and the
         * steps there are written for upgrading to 3.
         */
        private const val DATABASE_VERSION = 3
        const val TABLE_CLIENTES = "clientes_cache"
        const val TABLE_PRODUCTOS = "productos_cache"
        const val TABLE_PEDIDOS_OFFLINE = "pedidos_offline"
    }

    override fun onCreate(db: SQLiteDatabase) {
        val createClientesTable = """
            CREATE TABLE $TABLE_CLIENTES (
                id INTEGER PRIMARY KEY,
                nombre TEXT,
                documento TEXT,
                telefono TEXT,
                direccion TEXT,
                limite_credito REAL,
                saldo_deuda REAL,
                credito_disponible REAL,
                latitud TEXT,
                longitud TEXT,
                dia_visita TEXT,
                es_ruta_hoy INTEGER
            )
        """.trimIndent()

        // The two json columns keep nested lists as serialized text, not as separate tables.
        val createProductosTable = """
            CREATE TABLE $TABLE_PRODUCTOS (
                id INTEGER PRIMARY KEY,
                codigo TEXT,
                codigo_barras TEXT,
                nombre TEXT,
                categoria TEXT,
                imagen TEXT,
                imagen_url TEXT,
                precio_base REAL,
                stock_disponible REAL,
                semaforo_stock TEXT,
                presentaciones_json TEXT,
                escalas_precio_json TEXT
            )
        """.trimIndent()

        // AUTOINCREMENT means SQLite never reuses an order id, even after rows are deleted.
        val createPedidosTable = """
            CREATE TABLE $TABLE_PEDIDOS_OFFLINE (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                temp_codigo TEXT,
                cliente_id INTEGER,
                cliente_nombre TEXT,
                condicion_pago TEXT,
                dias_credito INTEGER,
                subtotal REAL,
                igv REAL,
                total REAL,
                observacion TEXT,
                gps_lat TEXT,
                gps_lng TEXT,
                detalles_json TEXT,
                estado_sync TEXT,
                created_at TEXT,
                server_codigo TEXT
            )
        """.trimIndent()

        db.execSQL(createClientesTable)
        db.execSQL(createProductosTable)
        db.execSQL(createPedidosTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Migración suave: agregar las columnas faltantes a productos_cache.
        if (oldVersion < DATABASE_VERSION) {
            try {
                // A version 1 database lacks both image columns, and versions 1 and 2 both lack
                // escalas_precio_json, so that column is added unconditionally. For example,
                // upgrading from 2 runs only the third ALTER.
                if (oldVersion < 2) {
                    db.execSQL("ALTER TABLE $TABLE_PRODUCTOS ADD COLUMN imagen TEXT")
                    db.execSQL("ALTER TABLE $TABLE_PRODUCTOS ADD COLUMN imagen_url TEXT")
                }
                db.execSQL("ALTER TABLE $TABLE_PRODUCTOS ADD COLUMN escalas_precio_json TEXT")
                // Returning here skips the rebuild below, so cached data and pending orders
                // survive.
                return
            } catch (e: Exception) {
                // Si la migración falla se reconstruye el esquema completo.
            }
        }
        // Reached when an ALTER throws, for example because the column already exists; every table
        // is then recreated empty.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CLIENTES")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_PRODUCTOS")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_PEDIDOS_OFFLINE")
        onCreate(db)
    }
}
