/*
 * Checks the comScore tag logged when a news item downloads, whose last part must come from the
 * title stripped of accents and signs.
 */
package meldefen.android.pkg;

import static org.junit.Assert.*;

import com.lanvatix.meldefen.interfaces.ADNoticaCompleta;
import com.lanvatix.meldefen.modelos.ADNoticia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ADEtiquetaNotaTest extends ADPrueba {

	private static String etiqueta(String titulo) {
		// The callbacks do nothing. The tag is read from the first log under comScore, so
		// descargaNoticia must log it before it returns.
		ShadowLog.reset();
		new ADNoticia("1001", titulo).descargaNoticia(new ADNoticaCompleta() {
			@Override
			public void pasarNoticaConDetalles(ADNoticia noticia) {
			}

			@Override
			public void notiviaError() {
			}
		});
		return ShadowLog.getLogsForTag("comScore").get(0).msg;
	}

	@Test
	public void elTituloDeLaNotaQuedaAptoParaSuEtiqueta() {
		assertEquals("view {name=multimedios.portada.hola-mundo}", etiqueta("Hola Mundo"));
		// Traced: the title loses its accents and signs to become "Que paso Nandu en el ano 2026".
		// It is then expected in lowercase, with hyphens for spaces, after the
		// multimedios.portada. prefix.
		assertEquals("view {name=multimedios.portada.que-paso-nandu-en-el-ano-2026}", etiqueta("¿Qué pasó, Ñandú, en el año 2026?"));
	}
}
