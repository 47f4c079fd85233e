package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.CotizacionDto

// Stable list key for each quotation
internal val CotizacionIdSelector: (CotizacionDto) -> Any = { it.id }
