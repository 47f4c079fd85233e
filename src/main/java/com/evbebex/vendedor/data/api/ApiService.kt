package com.evbebex.vendedor.data.api

import com.evbebex.vendedor.data.model.AprobarPedidoRequest
import com.evbebex.vendedor.data.model.AprobarPedidoResponse
import com.evbebex.vendedor.data.model.BarcodeSearchResponse
import com.evbebex.vendedor.data.model.CarteraResponse
import com.evbebex.vendedor.data.model.CobroRequest
import com.evbebex.vendedor.data.model.CobroResponse
import com.evbebex.vendedor.data.model.ConvertirCotizacionRequest
import com.evbebex.vendedor.data.model.ConvertirCotizacionResponse
import com.evbebex.vendedor.data.model.CotizacionDetalleResponse
import com.evbebex.vendedor.data.model.CotizacionesResponse
import com.evbebex.vendedor.data.model.CrearCotizacionRequest
import com.evbebex.vendedor.data.model.CrearCotizacionResponse
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.CrearPedidoResponse
import com.evbebex.vendedor.data.model.GuardarAvanceResponse
import com.evbebex.vendedor.data.model.LoginRequest
import com.evbebex.vendedor.data.model.LoginResponse
import com.evbebex.vendedor.data.model.MiCuadreResponse
import com.evbebex.vendedor.data.model.MiDiaResponse
import com.evbebex.vendedor.data.model.MisPedidosResponse
import com.evbebex.vendedor.data.model.ProductosResponse
import com.evbebex.vendedor.data.model.RechazarPedidoRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * ApiService — Interfaz Retrofit con todos los endpoints de la API Vendedor.
 *
 * La interfaz define el CONTRATO (qué endpoints existen y qué devuelven).
 * Retrofit genera la implementación automáticamente en runtime.
 *
 * Todos los endpoints son `suspend` → se llaman desde coroutines.
 * Con suspend: si la llamada lleva tiempo, no bloquea el hilo.
 *
 * Endpoints de autenticación usan basePath RAÍZ (auth fuera de /vendedor/).
 * El resto usa el prefijo /api/v1/vendedor/.
 */
interface ApiService {

    // ---- Autenticación ----

    /**
     * POST /api/v1/auth/login
     * "auth" fuera de /vendedor/ → basePath raíz
     */
    @POST("api/v1/auth/login")
    suspend fun login(
        @Body request: LoginRequest
    ): Response<LoginResponse>

    // ---- Mi Cuadre ----

    /**
     * GET /api/v1/vendedor/mi-cuadre
     * Requiere header Authorization
     */
    @GET("api/v1/vendedor/mi-cuadre")
    suspend fun getMiCuadre(
        @Header("Authorization") bearerToken: String = ""
    ): Response<MiCuadreResponse>

    // ---- Mis Pedidos ----

    /**
     * GET /api/v1/vendedor/pedidos?estado=&fecha=
     * @param estado filtro por estado del pedido
     * @param fecha  filtro por fecha
     */
    @GET("api/v1/vendedor/pedidos")
    suspend fun getMisPedidos(
        @Header("Authorization") bearerToken: String = "",
        @Query("estado") estado: String? = null,
        @Query("fecha")  fecha:  String? = null
    ): Response<MisPedidosResponse>

    // ---- Crear Pedido ----

    /**
     * GET /api/v1/vendedor/productos?q=&categoria_id=&almacen_id=
     * Búsqueda de productos para el catálogo de venta.
     */
    @GET("api/v1/vendedor/productos")
    suspend fun getProductos(
        @Query("q") query: String = "",
        @Query("categoria_id") categoriaId: Int? = null,
        @Query("almacen_id") almacenId: Int? = null,
        @Header("Authorization") bearerToken: String = ""
    ): Response<ProductosResponse>

    /**
     * GET /api/v1/vendedor/cartera
     * Cartera de clientes del vendedor.
     */
    @GET("api/v1/vendedor/cartera")
    suspend fun getCartera(
        @Header("Authorization") bearerToken: String = ""
    ): Response<CarteraResponse>

    /**
     * POST /api/v1/vendedor/pedidos
     * Crea un pedido.
     */
    @POST("api/v1/vendedor/pedidos")
    suspend fun crearPedido(
        @Body request: CrearPedidoRequest,
        @Header("Authorization") bearerToken: String = ""
    ): Response<CrearPedidoResponse>

    // ---- Mi Día ----

    /**
     * GET /api/v1/vendedor/mi-dia?filtro=&q=
     * @param filtro filtro de clientes (default: ruta_hoy)
     * @param q      texto de búsqueda
     */
    @GET("api/v1/vendedor/mi-dia")
    suspend fun getMiDia(
        @Header("Authorization") bearerToken: String = "",
        @Query("filtro") filtro: String = "ruta_hoy",
        @Query("q")      query:  String = ""
    ): Response<MiDiaResponse>

    /**
     * POST /api/v1/vendedor/guardar-avance
     * Guarda el avance del día.
     */
    @POST("api/v1/vendedor/guardar-avance")
    suspend fun guardarAvance(
        @Header("Authorization") bearerToken: String = ""
    ): Response<GuardarAvanceResponse>

    // ---- Registrar Cobro ----

    /**
     * POST /api/v1/vendedor/cobrar
     * Registra un cobro.
     */
    @POST("api/v1/vendedor/cobrar")
    suspend fun registrarCobro(
        @Body request: CobroRequest,
        @Header("Authorization") bearerToken: String = ""
    ): Response<CobroResponse>

    // ---- Código de barras ----

    /**
     * GET /api/v1/vendedor/buscar-barra?codigo=
     * Busca un producto por código de barras.
     */
    @GET("api/v1/vendedor/buscar-barra")
    suspend fun buscarPorBarra(
        @Query("codigo") codigo: String,
        @Header("Authorization") bearerToken: String = ""
    ): Response<BarcodeSearchResponse>

    // ---- Gestión de pedidos pendientes ----

    /**
     * POST /api/v1/vendedor/pedidos/aprobar
     * Aprueba un pedido.
     */
    @POST("api/v1/vendedor/pedidos/aprobar")
    suspend fun aprobarPedido(
        @Body request: AprobarPedidoRequest,
        @Header("Authorization") bearerToken: String = ""
    ): Response<AprobarPedidoResponse>

    /**
     * POST /api/v1/vendedor/pedidos/rechazar
     * Rechaza un pedido.
     */
    @POST("api/v1/vendedor/pedidos/rechazar")
    suspend fun rechazarPedido(
        @Body request: RechazarPedidoRequest,
        @Header("Authorization") bearerToken: String = ""
    ): Response<Map<String, @JvmSuppressWildcards Any>>

    // ---- Cotizaciones ----

    /**
     * POST /api/v1/vendedor/cotizaciones
     * Crea una cotización.
     */
    @POST("api/v1/vendedor/cotizaciones")
    suspend fun crearCotizacion(
        @Body request: CrearCotizacionRequest,
        @Header("Authorization") bearerToken: String = ""
    ): Response<CrearCotizacionResponse>

    /**
     * GET /api/v1/vendedor/cotizaciones?q=&estado=
     * Lista cotizaciones del vendedor con búsqueda y filtro por estado.
     */
    @GET("api/v1/vendedor/cotizaciones")
    suspend fun getCotizaciones(
        @Header("Authorization") bearerToken: String = "",
        @Query("q") query: String = "",
        @Query("estado") estado: String = ""
    ): Response<CotizacionesResponse>

    /**
     * GET /api/v1/vendedor/cotizaciones/detalle?id=
     * Obtiene el detalle de una cotización.
     */
    @GET("api/v1/vendedor/cotizaciones/detalle")
    suspend fun getCotizacionDetalle(
        @Query("id") id: Int,
        @Header("Authorization") bearerToken: String = ""
    ): Response<CotizacionDetalleResponse>

    /**
     * POST /api/v1/vendedor/cotizaciones/convertir
     * Convierte una cotización en pedido.
     */
    @POST("api/v1/vendedor/cotizaciones/convertir")
    suspend fun convertirCotizacion(
        @Body request: ConvertirCotizacionRequest,
        @Header("Authorization") bearerToken: String = ""
    ): Response<ConvertirCotizacionResponse>
}
