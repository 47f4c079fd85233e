/*
 * Shows the screen for a sale that has no products yet: a drawn cart illustration, a title, a
 * hint, two action buttons and a three-step guide. VentaEmptyState puts
 * VentaEmptyStateIllustration at the top at 200dp and passes its two click callbacks unchanged to
 * the buttons. Its only state is the scroll position. The illustration places every shape at a
 * fraction of the canvas width or height, but stroke widths and wheel radius are fixed dp values.
 * Resizing the canvas therefore moves and scales the shapes but leaves line thickness and wheels
 * the same size. Later draw calls paint over earlier ones, so their order sets what is visible.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A caller that replaces the default modifier must still give the canvas a size, since every
 * coordinate is scaled from it. x and y scale independently, so a non-square size stretches
 * positions, while the circles stay round because their radii come from px or fixed dp.
 */
@Composable
fun VentaEmptyStateIllustration(modifier: Modifier = Modifier.size(200.dp)) {
    // Inside the draw scope, size is in pixels, and dp values become pixels through toPx.
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height

        // Maps a fraction of the width to pixels. On a 200dp canvas px(0.35f) is 70dp, so the
        // background circle centred at (100dp, 92dp) spans y 22dp to 162dp.
        fun px(v: Float) = w * v

        // Uses the height, not the width, so vertical positions follow canvas height on their own.
        fun py(v: Float) = h * v

        // Fondo circular verde
        drawCircle(
            color = Color(0xFFE2F7EE),
            radius = px(0.35f),
            center = Offset(px(0.50f), py(0.46f)),
        )

        // Hoja
        val leftLeaf =
            Path().apply {
                // Start and end coincide at (0.31, 0.52). The two curves form a lens whose lower
                // tip is (0.33, 0.64).
                moveTo(px(0.31f), py(0.52f))
                // Control points at x 0.28 and 0.29 bow this edge to the left on the way down to
                // the tip.
                cubicTo(
                    px(0.28f),
                    py(0.54f),
                    px(0.29f),
                    py(0.62f),
                    px(0.33f),
                    py(0.64f),
                )
                // Control points at x 0.35 bow the return edge to the right, back up to the start
                // point.
                cubicTo(
                    px(0.35f),
                    py(0.62f),
                    px(0.35f),
                    py(0.54f),
                    px(0.31f),
                    py(0.52f),
                )
                // Closes the subpath so drawPath can fill it as one region.
                close()
            }
        // Uses the default fill style. The leaf lies left of x 0.35 and the cart starts at x 0.39,
        // so nothing drawn later covers it.
        drawPath(leftLeaf, color = Color(0xFFC7EFE0))

        // Líneas decorativas
        val penColor = Color(0xFF00897B)
        // On a 200dp canvas this runs from (128dp, 46dp) to (134dp, 32dp). The three strokes fan
        // out to the upper right of the basket.
        drawLine(
            color = penColor,
            start = Offset(px(0.64f), py(0.23f)),
            end = Offset(px(0.67f), py(0.16f)),
            strokeWidth = 3.5.dp.toPx(),
            cap = StrokeCap.Round,
        )
        // The middle stroke slopes up to the right, from (136dp, 56dp) to (148dp, 48dp) at 200dp.
        drawLine(
            color = penColor,
            start = Offset(px(0.68f), py(0.28f)),
            end = Offset(px(0.74f), py(0.24f)),
            strokeWidth = 3.5.dp.toPx(),
            cap = StrokeCap.Round,
        )
        // The lowest stroke is horizontal, at y 68dp on a 200dp canvas.
        drawLine(
            color = penColor,
            start = Offset(px(0.69f), py(0.34f)),
            end = Offset(px(0.75f), py(0.34f)),
            strokeWidth = 3.5.dp.toPx(),
            cap = StrokeCap.Round,
        )

        // Drawn before the cart and its wheels so they paint over it. On a 200dp canvas it spans y
        // 134dp to 143dp, just under the wheels.
        drawOval(
            color = Color(0xFFD6ECE3),
            topLeft = Offset(px(0.37f), py(0.67f)),
            size = Size(px(0.28f), py(0.045f)),
        )

        // The arm stroke, the hand fill and the base share this color so they read as one shape.
        val cartColor = Color(0xFF00A884)
        // Arm and base use a thicker stroke than the 3.5dp decorative lines.
        val cartStroke = 4.5.dp.toPx()
        // An open path, so it is only stroked and never filled. At 200dp it goes from (78dp, 72dp)
        // right to (86dp, 72dp), then down to (90dp, 98dp).
        val handle =
            Path().apply {
                // The handle ends at (0.45, 0.49), inside the basket trapezoid drawn next. Drawing the
                // handle first lets the fill cover that end cap.
                moveTo(px(0.39f), py(0.36f))
                // The round join set below smooths the corner where the short top bar turns
                // downward.
                lineTo(px(0.43f), py(0.36f))
                // This segment crosses the basket's top edge at y 0.39, so the basket fill hides
                // its lower part.
                lineTo(px(0.45f), py(0.49f))
            }
        // Stroke style draws only the outline of the path. Without it, drawPath would fill the
        // open path as if it were closed.
        drawPath(
            handle,
            color = cartColor,
            style =
                Stroke(
                    width = cartStroke,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                ),
        )
        // A trapezoid narrower at the bottom. At 200dp its top runs from x 88dp to 128dp (40dp),
        // its bottom from 92dp to 120dp (28dp), and it spans y 78dp to 108dp.
        val basket =
            Path().apply {
                moveTo(px(0.44f), py(0.39f))
                lineTo(px(0.64f), py(0.39f))
                lineTo(px(0.60f), py(0.54f))
                lineTo(px(0.46f), py(0.54f))
                close()
            }
        // Filled with the same color as the handle, so the covered part of the handle blends in.
        drawPath(basket, color = cartColor)
        // An open L shape. At 200dp it drops from y 112dp to 116dp at x 88dp, then runs right to x
        // 118dp, 4dp below the basket bottom.
        val base =
            Path().apply {
                moveTo(px(0.44f), py(0.56f))
                lineTo(px(0.44f), py(0.58f))
                lineTo(px(0.59f), py(0.58f))
            }
        // Same stroke as the handle. With a 4.5dp width the base's lower edge reaches about y
        // 118.25dp, leaving roughly 4dp above the wheel tops at 122.5dp.
        drawPath(
            base,
            color = cartColor,
            style =
                Stroke(
                    width = cartStroke,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                ),
        )
        // The wheel centres sit at x 92dp and 114dp on a 200dp canvas, 22dp apart. With 11dp
        // diameters this leaves an 11dp gap between the wheels.
        val wheelColor = Color(0xFF334155)
        // Radius 5.5dp is fixed, so on a 200dp canvas each wheel spans y 122.5dp to 133.5dp around
        // its center at 128dp.
        drawCircle(
            color = wheelColor,
            radius = 5.5.dp.toPx(),
            center = Offset(px(0.46f), py(0.64f)),
        )
        // Only the x fraction differs from the first wheel. Both use the same fixed radius, so on
        // a smaller canvas the wheels move closer and could overlap.
        drawCircle(
            color = wheelColor,
            radius = 5.5.dp.toPx(),
            center = Offset(px(0.57f), py(0.64f)),
        )
    }
}

/**
 * Stateless apart from scrolling. Both lambdas run only when their button is clicked, and the
 * caller's modifier is applied before the fill, scroll and padding set here.
 */
@Composable
fun VentaEmptyState(
    onSearchCatalogClick: () -> Unit,
    onBarcodeScanClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The padding comes after verticalScroll, so it scrolls with the content. The scroll lets the
    // buttons and steps stay reachable on short screens.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Together with the column's 10dp vertical padding, this gives 20dp above the
        // illustration.
        Spacer(modifier = Modifier.height(10.dp))
        // Passes the same 200dp size as the illustration's default, so the fraction-to-dp examples
        // above apply here.
        VentaEmptyStateIllustration(modifier = Modifier.size(200.dp))
        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = "Aún no hay productos en la venta",
            color = Color(0xFF0F172A),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // This 20dp padding is added to the column's own 20dp, so the hint wraps in a narrower
        // block than the title.
        Text(
            text = "Usa la pistola de códigos de barra o busca el producto en el catálogo para empezar.",
            modifier = Modifier.padding(horizontal = 20.dp),
            color = Color(0xFF64748B),
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp,
        )
        Spacer(modifier = Modifier.height(22.dp))

        // buttonColors here overrides only the container color, which is why the label sets white
        // itself.
        Button(
            onClick = onSearchCatalogClick,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00897B)),
            contentPadding = PaddingValues(horizontal = 18.dp),
        ) {
            // The description is null because the label next to the icon already names the action.
            Icon(
                imageVector = Icons.Filled.Search,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The color is given explicitly; without it the label would take the button's default
            // content color.
            Text(
                text = "Buscar producto en catálogo",
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

        Spacer(modifier = Modifier.height(12.dp))
        // Text and icon set no color of their own, so both take the teal contentColor given here.
        // The border uses the same teal.
        OutlinedButton(
            onClick = onBarcodeScanClick,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors =
                ButtonDefaults.outlinedButtonColors(
                    containerColor = Color.White,
                    contentColor = Color(0xFF00897B),
                ),
            border = BorderStroke(1.5.dp, Color(0xFF00897B)),
            contentPadding = PaddingValues(horizontal = 16.dp),
        ) {
            Icon(
                imageVector = Icons.Filled.QrCodeScanner,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Its color comes from the outlined button's content color.
            Text(
                text = "Escanear código de barras",
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

        // Extra space separates the action buttons from the step guide.
        Spacer(modifier = Modifier.height(28.dp))
        // Each of the three child columns has weight 1f, so each gets a third of the width and
        // SpaceBetween leaves no spare room.
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The 4dp side padding keeps the text of neighbouring steps from touching. Wrapped
            // text grows each column's height independently, and Alignment.Top keeps the circles
            // aligned.
            Column(
                modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A 52dp circular badge. The Box fills it so the digit can be centred.
                Surface(
                    modifier = Modifier.size(52.dp),
                    shape = CircleShape,
                    color = Color(0xFFE0F2F1),
                ) {
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        Text(
                            text = "1",
                            color = Color(0xFF00897B),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Agrega productos",
                    color = Color(0xFF0F172A),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(2.dp))
                // At 10sp with a 13sp line height, this text wraps onto several lines within its
                // third of the width.
                Text(
                    text = "Busca, escanea o usa el botón +AGREGAR.",
                    color = Color(0xFF64748B),
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 13.sp,
                )
            }
            // Built the same way as the first step column, with only the digit and texts changed.
            // Layout changes must be repeated in all three columns.
            Column(
                modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Surface(
                    modifier = Modifier.size(52.dp),
                    shape = CircleShape,
                    color = Color(0xFFE0F2F1),
                ) {
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        Text(
                            text = "2",
                            color = Color(0xFF00897B),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Controla tu venta",
                    color = Color(0xFF0F172A),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = "Revisa cantidades, precios y descuentos.",
                    color = Color(0xFF64748B),
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 13.sp,
                )
            }
            // The third step repeats the same structure. Keep its modifiers in step with the other
            // two so the columns stay equal.
            Column(
                modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Surface(
                    modifier = Modifier.size(52.dp),
                    shape = CircleShape,
                    color = Color(0xFFE0F2F1),
                ) {
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        Text(
                            text = "3",
                            color = Color(0xFF00897B),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Genera tu comprobante",
                    color = Color(0xFF0F172A),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = "Al finalizar, emite la nota o factura.",
                    color = Color(0xFF64748B),
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 13.sp,
                )
            }
        }
    }
}
