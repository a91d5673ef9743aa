/*
 * Tests the note detail screen of ADMeldefenActivity. It checks the fields filled from a served
 * note and the text size buttons with their bounds, and that the chosen size carries to the next
 * note. Other cases open a note from the cover's footer pager, or by id outside any collection,
 * and check that a failed download leaves the list in place. The gallery switches between image,
 * audio and video adapters. In landscape the note fills the screen, the chrome hides and the menu
 * drag is blocked. The note is restored after recreation. Helpers reach the inner ViewPager
 * through ADViewPager's child layout.
 */
package meldefen.android.pkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lanvatix.meldefen.ADMeldefenActivity;
import com.lanvatix.meldefen.adaptadores.ADViewAudioPagerAdapter;
import com.lanvatix.meldefen.adaptadores.ADViewImagenesPagerAdapter;
import com.lanvatix.meldefen.adaptadores.ADViewVideoPagerAdapter;
import com.lanvatix.meldefen.fragmento.ADFragmentVideoYoutube;
import com.lanvatix.meldefen.fragmento.ADFragmentoNoticiaDetalle;
import com.lanvatix.meldefen.modelos.ADManagerColeccion;
import com.lanvatix.meldefen.modelos.ADNoticia;
import com.lanvatix.meldefen.utils.ADViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ADNoticiaDetalleTest extends ADPrueba {

	/**
	 * Fails with ClassCastException if the view under that id is not a TextView.
	 */
	private static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	/** The pages the gallery pager shows. */
	private static ViewPager paginas(View nota) {
		// The inner ViewPager is taken as the first child of ADViewPager's first child. Its
		// indicator RadioGroup sits under the second child, as the gallery test reads it.
		ADViewPager pager = nota.findViewById(R.id.imagenNoticia);
		return (ViewPager) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
	}

	/** A drag from the left edge of the content to the right. */
	private static void arrastraDesdeElBorde(SlidingMenu menu) {
		// All four events share down time t at mid-height and move x from 5 to 100 to 200 over 150
		// ms. Starting at x 5 puts the touch at the left edge; the test expects this drag to open
		// the menu in portrait and to leave it closed in landscape.
		long t = SystemClock.uptimeMillis();
		float y = menu.getHeight() / 2f;
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, y, 0));
	}

	@Test
	public void unTitularAbreLaNotaCompleta() throws Exception {
		final ADMeldefenActivity app = abrirApp().get();
		View nota = abrirNoticia(app, 1).getView();
		assertEquals("Abren la línea 3 del metro", texto(nota, R.id.noticiacompleta_titulo));
		assertEquals("La nueva línea une el norte con el centro en veinte minutos.", texto(nota, R.id.noticiacompleta_caption));
		assertTrue(texto(nota, R.id.contenidoNoticia).contains("Texto completo de la nota 1002."));
		assertEquals("Redacción Meldefen", texto(nota, R.id.noticiacompleta_credit));
		assertEquals("2026-12-16 09:02", texto(nota, R.id.noticiacompleta_hora));
		assertEquals(View.VISIBLE, app.findViewById(R.id.menu_compartir).getVisibility());

		TextView cuerpo = nota.findViewById(R.id.contenidoNoticia);
		// Twelve taps up settle at 20 and twelve taps down at 10, so the size is held within 10 to
		// 20. One more tap up gives 11, which the next note opened must keep.
		for (int i = 0; i < 12; i++) {
			app.findViewById(R.id.btnMas).performClick();
		}
		assertEquals(20f, cuerpo.getTextSize(), 0.01f);
		for (int i = 0; i < 12; i++) {
			app.findViewById(R.id.btnMenos).performClick();
		}
		assertEquals(10f, cuerpo.getTextSize(), 0.01f);
		app.findViewById(R.id.btnMas).performClick();

		// A page of the cover's footer opens its note, with the size chosen before.
		app.onBackPressed();
		esperar(() -> lista(app, "portada") != null);
		final ListView portada = lista(app, "portada");
		// Selecting the last row lays out the footer as a child of the list, so findViewById can
		// reach its pager; the wait then lasts until the pager has pages.
		portada.setSelection(portada.getAdapter().getCount() - 1);
		esperar(() -> portada.findViewById(R.id.adViewPagerPager) != null
				&& ((ViewGroup) portada.findViewById(R.id.adViewPagerPager)).getChildCount() > 0);
		ViewPager masVisto = portada.findViewById(R.id.adViewPagerPager);
		View pagina = masVisto.getChildAt(0);
		pagina.performClick();
		esperar(() -> arriba(app) instanceof ADFragmentoNoticiaDetalle && arriba(app).getView() != null);
		nota = arriba(app).getView();
		// Each page's tag holds its ADNoticia, and the opened note must match its title and have a
		// body containing "Texto completo de la nota " plus its id.
		assertEquals(((ADNoticia) pagina.getTag()).get_title(), texto(nota, R.id.noticiacompleta_titulo));
		assertTrue(texto(nota, R.id.contenidoNoticia).contains("Texto completo de la nota " + ((ADNoticia) pagina.getTag()).get_id()));
		assertEquals(11f, ((TextView) nota.findViewById(R.id.contenidoNoticia)).getTextSize(), 0.01f);

		// A note whose download fails leaves the list in place.
		app.onBackPressed();
		esperar(() -> lista(app, "portada") != null && lista(app, "portada").getChildCount() > 0);
		// Stopping the server makes the next note download fail.
		detener();
		lista(app, "portada").setSelection(0);
		// Waiting for first visible position 0 makes getChildAt(0) the cover's first row.
		esperar(() -> lista(app, "portada").getFirstVisiblePosition() == 0);
		lista(app, "portada").getChildAt(0).performClick();
		// The latest dialog after the click is the loading one. Once it closes, the cover must
		// still be on top with no detail screen pushed.
		final Dialog cargando = ShadowDialog.getLatestDialog();
		esperar(() -> !cargando.isShowing());
		assertEquals("portada", arriba(app).getTag());
	}

	@Test
	public void lasGaleriasCambianConSusBotones() throws Exception {
		final ADMeldefenActivity app = abrirApp().get();
		View nota = abrirNoticia(app, 0).getView();
		assertEquals(View.VISIBLE, nota.findViewById(R.id.fotogaleria_tabs_bt).getVisibility());
		assertTrue(((RadioButton) nota.findViewById(R.id.radioButonImagenesViewPager)).isChecked());
		ADViewPager galeria = nota.findViewById(R.id.imagenNoticia);
		assertTrue(galeria.getPagerAdapter() instanceof ADViewImagenesPagerAdapter);
		// The first note has two images, so the pager holds two pages and two indicator buttons,
		// with the first checked.
		assertEquals(2, galeria.getPagerAdapter().getCount());
		RadioGroup indicadores = (RadioGroup) ((ViewGroup) galeria.getChildAt(1)).getChildAt(0);
		assertEquals(2, indicadores.getChildCount());
		assertTrue(((RadioButton) indicadores.getChildAt(0)).isChecked());

		nota.findViewById(R.id.radioButonAudioViewPager).performClick();
		assertTrue(galeria.getPagerAdapter() instanceof ADViewAudioPagerAdapter);
		esperar(() -> paginas(app.findViewById(R.id.notacompleta_vista)).getChildCount() > 0);
		((ViewGroup) paginas(nota).getChildAt(0)).getChildAt(0).performClick();
		Intent reproductor = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, reproductor.getAction());
		assertEquals("audio/*", reproductor.getType());
		assertEquals("http://feed.example/audio/sesion.mp3", reproductor.getDataString());

		nota.findViewById(R.id.radioButonVideoViewPager).performClick();
		assertTrue(galeria.getPagerAdapter() instanceof ADViewVideoPagerAdapter);
		esperar(() -> paginas(app.findViewById(R.id.notacompleta_vista)).getChildCount() > 0);
		// Touching a video page pushes ADFragmentVideoYoutube tagged with the video id; its first
		// child, a WebView, must load the embed URL built from that id.
		paginas(nota).getChildAt(0).performClick();
		esperar(() -> arriba(app) instanceof ADFragmentVideoYoutube && arriba(app).getView() != null);
		assertEquals("M7lc1UVf-VE", arriba(app).getTag());
		WebView video = (WebView) ((ViewGroup) arriba(app).getView()).getChildAt(0);
		assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", shadowOf(video).getLastLoadedUrl());
		// Back returns from the video to the note it came from.
		app.onBackPressed();
		esperar(() -> arriba(app) instanceof ADFragmentoNoticiaDetalle && arriba(app).getView() != null);

		app.onBackPressed();
		esperar(() -> lista(app, "portada") != null && lista(app, "portada").getChildCount() > 0);
		// The second note shows no gallery tabs and keeps the image adapter.
		nota = abrirNoticia(app, 1).getView();
		assertEquals(View.GONE, nota.findViewById(R.id.fotogaleria_tabs_bt).getVisibility());
		assertTrue(((ADViewPager) nota.findViewById(R.id.imagenNoticia)).getPagerAdapter() instanceof ADViewImagenesPagerAdapter);
	}

	@Test
	public void alGirarLaNotaDaTodaLaPantallaAlaMedia() throws Exception {
		ActivityController<ADMeldefenActivity> controlador = abrirApp();
		final ADMeldefenActivity app = controlador.get();
		View nota = abrirNoticia(app, 0).getView();
		// After switching qualifiers to landscape, assertSame shows configurationChange kept the
		// same activity rather than recreating it.
		RuntimeEnvironment.setQualifiers("+land");
		controlador.configurationChange(new Configuration(app.getResources().getConfiguration()));
		assertSame(app, controlador.get());
		for (int id : new int[] { R.id.contenedorMenu, R.id.menu_compartir, R.id.fotogaleria_tabs_bt, R.id.detalle_noticia, R.id.contenidoNoticia }) {
			assertEquals(View.GONE, app.findViewById(id).getVisibility());
		}
		// In landscape the note's media container spans the full width through LinearLayout params
		// with MATCH_PARENT.
		ViewGroup.LayoutParams media = nota.findViewById(R.id.noticiacompleta_vg).getLayoutParams();
		assertTrue(media instanceof LinearLayout.LayoutParams);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, media.width);
		// Idling lets layout run so the gallery pager gets a positive height.
		esperar(() -> true);
		assertTrue(paginas(nota).getHeight() > 0);
		// In landscape the edge drag must not open the menu.
		arrastraDesdeElBorde(app.getSlideMenu());
		assertFalse(app.getSlideMenu().isMenuShowing());

		RuntimeEnvironment.setQualifiers("+port");
		controlador.configurationChange(new Configuration(app.getResources().getConfiguration()));
		for (int id : new int[] { R.id.contenedorMenu, R.id.menu_compartir, R.id.fotogaleria_tabs_bt, R.id.detalle_noticia, R.id.contenidoNoticia }) {
			assertEquals(View.VISIBLE, app.findViewById(id).getVisibility());
		}
		esperar(() -> true);
		// Back in portrait the same drag opens the menu, and toggle closes it before recreating.
		arrastraDesdeElBorde(app.getSlideMenu());
		assertTrue(app.getSlideMenu().isMenuShowing());
		app.getSlideMenu().toggle();

		// The note survives its fragment's state being saved and restored.
		controlador.recreate();
		final ADMeldefenActivity otra = controlador.get();
		esperar(() -> arriba(otra) instanceof ADFragmentoNoticiaDetalle && arriba(otra).getView() != null);
		assertEquals("Aprueban el nuevo presupuesto de la ciudad", texto(arriba(otra).getView(), R.id.noticiacompleta_titulo));
		assertEquals(View.VISIBLE, arriba(otra).getView().findViewById(R.id.fotogaleria_tabs_bt).getVisibility());
	}

	@Test
	public void unaNotaSinColeccionSeAbrePorSuId() throws Exception {
		final ADMeldefenActivity app = abrirApp().get();
		// Id "1003" is fetched outside any collection, and the listener pushes its note.
		ADManagerColeccion.obtenerNoticiaSinColeccion("1003", "Los Rayos ganan el clásico", app.getNoticiaListener());
		esperar(() -> arriba(app) instanceof ADFragmentoNoticiaDetalle && arriba(app).getView() != null);
		View nota = arriba(app).getView();
		assertEquals("Los Rayos ganan el clásico", texto(nota, R.id.noticiacompleta_titulo));
		assertEquals("Un gol en el último minuto dio la victoria al equipo local.", texto(nota, R.id.noticiacompleta_caption));

		// Id "9999" has no note in the served data. The sleep gives the background fetch time to
		// end before idling. The same view stays on top and the back stack keeps 1 entry, the
		// first note's.
		ADManagerColeccion.obtenerNoticiaSinColeccion("9999", "No existe", app.getNoticiaListener());
		Thread.sleep(500);
		esperar(() -> true);
		assertSame(nota, arriba(app).getView());
		assertEquals(1, app.getSupportFragmentManager().getBackStackEntryCount());
	}
}
