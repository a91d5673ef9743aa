/*
 * Tests the side menu of ADMeldefenActivity. The menu opens and closes through its button and the
 * back key, and shows a particular set of groups. A menu downloaded once is saved to a file and
 * shown again when later data lacks it. Groups and children push collection screens onto the back
 * stack, and the cover clears that stack. The multimedios group opens either the store or the
 * installed app. The menu also has to survive recreation and a download that ends late. Each view
 * must be logged under the "comScore" and "EasyTracker" tags. Groups are read through the
 * ExpandableListAdapter and touched through tocaGrupo from ADPrueba.
 */
package meldefen.android.pkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanvatix.meldefen.ADMeldefenActivity;
import com.lanvatix.meldefen.fragmento.ADFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ADMenuLateralTest extends ADPrueba {

	/** Titles of the menu's groups, as the adapter shows them (hidden ones left out). */
	private static List<String> grupos(ExpandableListView lista) {
		// Each group view is built fresh with a null convertView. A row contributes the text of
		// letras if contenedorPrincipal is visible, otherwise letrasPortada if contenedorPortada
		// is visible. A row with neither container visible is skipped, so hidden groups never
		// appear in the list.
		List<String> titulos = new ArrayList<String>();
		ExpandableListAdapter adapter = lista.getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			View fila = adapter.getGroupView(i, false, null, lista);
			TextView letras = fila.findViewById(R.id.letras);
			if (fila.findViewById(R.id.contenedorPrincipal).getVisibility() == View.VISIBLE) {
				titulos.add(letras.getText().toString());
			} else if (fila.findViewById(R.id.contenedorPortada).getVisibility() == View.VISIBLE) {
				titulos.add(((TextView) fila.findViewById(R.id.letrasPortada)).getText().toString());
			}
		}
		return titulos;
	}

	private static String identificadorArriba(ADMeldefenActivity app) {
		// The cast fails with ClassCastException if the top fragment is not an ADFragment.
		return ((ADFragment) arriba(app)).get_identificador();
	}

	@Test
	public void elMenuAbreCierraYSeActualiza() throws Exception {
		sirve("src/test/data/sin-menu");
		ADMeldefenActivity app = Robolectric.buildActivity(ADMeldefenActivity.class).setup().get();
		final ExpandableListView lista = app.findViewById(R.id.lista);
		assertFalse(app.getSlideMenu().isMenuShowing());
		app.findViewById(R.id.botonMenu).performClick();
		assertTrue(app.getSlideMenu().isMenuShowing());
		app.findViewById(R.id.botonMenu).performClick();
		assertFalse(app.getSlideMenu().isMenuShowing());
		app.findViewById(R.id.botonMenu).performClick();
		// With the menu open, back closes the menu instead of finishing the activity, which the
		// next two assertions check.
		app.onBackPressed();
		assertFalse(app.getSlideMenu().isMenuShowing());
		assertFalse(app.isFinishing());
		// A condition that is always true idles the main looper once, so posted work finishes
		// before the groups are read.
		esperar(() -> true);
		assertEquals(List.of("Portada", "Noticias", "Deportes", "Multimedios"), grupos(lista));

		// The children outside their dates do not show; the desplegable group expands and collapses.
		ExpandableListAdapter adapter = lista.getExpandableListAdapter();
		// Group index 1 is "Noticias" in the list above: its child 0 is shown and its child 2 is
		// hidden.
		assertEquals(View.VISIBLE, adapter.getChildView(1, 0, false, null, lista).findViewById(R.id.contenedorDeChildView).getVisibility());
		assertEquals(View.GONE, adapter.getChildView(1, 2, false, null, lista).findViewById(R.id.contenedorDeChildView).getVisibility());
		tocaGrupo(app, "noticias");
		assertTrue(lista.isGroupExpanded(1));
		tocaGrupo(app, "noticias");
		assertFalse(lista.isGroupExpanded(1));

		sirve(FEED);
		final ADMeldefenActivity segunda = Robolectric.buildActivity(ADMeldefenActivity.class).setup().get();
		final ExpandableListView descargada = segunda.findViewById(R.id.lista);
		// Polls until the downloaded menu has replaced the one shown first, since the download
		// runs in the background.
		esperar(() -> grupos(descargada).contains("Tecnología"));
		assertEquals(List.of("Portada", "Noticias", "Deportes", "Tecnología", "Multimedios"), grupos(descargada));
		assertTrue(new File(segunda.getFilesDir(), "ADMenuMeldefen.txt").exists());

		// Serving data without a menu again, the third activity already shows "Tecnología" without
		// waiting, so its menu comes from the file the second activity saved.
		sirve("src/test/data/sin-menu");
		ADMeldefenActivity tercera = Robolectric.buildActivity(ADMeldefenActivity.class).setup().get();
		assertEquals(List.of("Portada", "Noticias", "Deportes", "Tecnología", "Multimedios"), grupos((ExpandableListView) tercera.findViewById(R.id.lista)));
	}

	@Test
	public void lasSeccionesAbrenSuColeccionEnLaPila() throws Exception {
		final ADMeldefenActivity app = abrirApp().get();
		// Back stack counts are compared against this base, taken once the cover is showing.
		int base = app.getSupportFragmentManager().getBackStackEntryCount();
		tocaGrupo(app, "deportes");
		esperar(() -> lista(app, "deportes") != null && lista(app, "deportes").getChildCount() > 0);
		assertFalse(app.getSlideMenu().isMenuShowing());
		assertEquals("deportes", identificadorArriba(app));
		assertEquals(base + 1, app.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals("Deportes", ((TextView) app.findViewById(R.id.txtLogo)).getText().toString());
		assertEquals("Los Rayos ganan el clásico", ((TextView) lista(app, "deportes").getChildAt(0).findViewById(R.id.tituloColeccion)).getText().toString());

		// Touching the section already on top adds no second entry to the back stack.
		tocaGrupo(app, "deportes");
		esperar(() -> true);
		assertEquals(base + 1, app.getSupportFragmentManager().getBackStackEntryCount());

		tocaGrupo(app, "noticias");
		esperar(() -> true);
		ExpandableListView menu = app.findViewById(R.id.lista);
		// getChildAt indexes visible rows while performItemClick takes adapter positions, so the
		// first visible position is added. Visible row 2 after expanding Noticias is the child
		// expected to open "noticias-nacional", which makes base + 2 entries.
		View hijo = menu.getChildAt(2);
		menu.performItemClick(hijo, 2 + menu.getFirstVisiblePosition(), menu.getItemIdAtPosition(2));
		esperar(() -> lista(app, "noticias-nacional") != null && "noticias-nacional".equals(identificadorArriba(app)));
		assertEquals(base + 2, app.getSupportFragmentManager().getBackStackEntryCount());

		// Back pops one entry, returning to the deportes screen below.
		app.onBackPressed();
		esperar(() -> true);
		assertEquals("deportes", identificadorArriba(app));

		// The cover empties the whole back stack, to 0 entries, whatever base was, and closes the
		// menu.
		tocaGrupo(app, "portada");
		esperar(() -> true);
		assertEquals("portada", identificadorArriba(app));
		assertEquals(0, app.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(app.getSlideMenu().isMenuShowing());

		// Without the package installed, the group opens its store page. After installPackage, the
		// same touch starts that package's ADLauncherActivity instead.
		tocaGrupo(app, "multimedios");
		Intent tienda = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.lanvatix.multimedios", tienda.getDataString());
		PackageInfo multimedios = new PackageInfo();
		multimedios.packageName = "com.lanvatix.multimedios";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(multimedios);
		tocaGrupo(app, "multimedios");
		assertEquals("com.lanvatix.multimedios.ADLauncherActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void elMenuSobreviveAlRecrearYAUnaDescargaTardia() throws Exception {
		// Recreated, the activity keeps one menu, and that menu still opens sections.
		ActivityController<ADMeldefenActivity> controlador = abrirApp();
		// A note is opened before recreating so that the restored state holds a detail screen
		// above the cover.
		abrirNoticia(controlador.get(), 0);
		controlador.recreate();
		final ADMeldefenActivity otra = controlador.get();
		esperar(() -> arriba(otra) != null && arriba(otra).getView() != null);
		// After recreation the fragment container holds a single child, so re-creation adds no
		// second menu.
		assertEquals(1, ((ViewGroup) otra.findViewById(R.id.contenedorFragmento)).getChildCount());
		tocaGrupo(otra, "deportes");
		esperar(() -> lista(otra, "deportes") != null && "deportes".equals(identificadorArriba(otra)));

		// A menu download that ends after the activity is gone is dropped.
		PausedExecutorService hilos = new PausedExecutorService();
		// AsyncTask work waits in the paused executor until runAll. The activity is destroyed
		// first, so the menu download completes afterwards; the final idle must then raise
		// nothing.
		ShadowPausedAsyncTask.overrideExecutor(hilos);
		ActivityController<ADMeldefenActivity> breve = Robolectric.buildActivity(ADMeldefenActivity.class).setup();
		breve.pause().stop().destroy();
		hilos.runAll();
		esperar(() -> true);
	}

	@Test
	public void cadaColeccionYNotaVistaSeEtiqueta() throws Exception {
		// The launcher starts the Google Analytics tracker; an ad shown just now skips the ads.
		RuntimeEnvironment.getApplication().getSharedPreferences("multimediosPreferences", 0).edit()
				.putLong("tiempoPublicidad", System.currentTimeMillis()).commit();
		// The intent is polled for as in siguiente, and the launcher's intent then starts the main
		// activity.
		final ADLauncherActivity launcher = Robolectric.buildActivity(ADLauncherActivity.class).setup().get();
		final Intent[] intent = new Intent[1];
		esperar(() -> (intent[0] = shadowOf(launcher).getNextStartedActivity()) != null);
		final ADMeldefenActivity app = Robolectric.buildActivity(ADMeldefenActivity.class, intent[0]).setup().get();
		esperar(() -> lista(app, "portada") != null && lista(app, "portada").getChildCount() > 0);
		tocaGrupo(app, "deportes");
		esperar(() -> lista(app, "deportes") != null);
		app.onBackPressed();
		esperar(() -> true);
		abrirNoticia(app, 0);
		// The note's label joins the collection "portada" with the title lowercased and
		// hyphenated, as in "portada.aprueban-el-nuevo-presupuesto-de-la-ciudad".
		String nota = "portada.aprueban-el-nuevo-presupuesto-de-la-ciudad";
		for (String vista : new String[] { "portada", "deportes", nota }) {
			// The comScore line must equal "view {name=...}", the map's string form. The
			// EasyTracker line must hold "&cd=" plus the label followed by a comma or closing
			// brace, so "portada" cannot match the longer note label that starts with "portada.".
			assertTrue(vista, ShadowLog.getLogsForTag("comScore").stream().anyMatch(l -> l.msg.equals("view {name=" + vista + "}")));
			assertTrue(vista, ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(l -> l.msg.contains("&cd=" + vista + ",") || l.msg.contains("&cd=" + vista + "}")));
		}
	}
}
