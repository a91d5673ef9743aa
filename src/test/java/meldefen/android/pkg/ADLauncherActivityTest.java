/*
 * Robolectric tests that drive ADLauncherActivity through each of its startup paths, with the
 * branch chosen by the data folder that sirve serves. The online path shows an ad, then the
 * launcher image, and then hands off to ADMeldefenActivity. The offline path shows a dialog and
 * closes. A newer server version sends the user to the store, and an older one or a disabled kill
 * switch lets the launcher through. Each test builds the activity with setup() and then polls with
 * esperar, which idles the main looper until a condition holds. The long "tiempoPublicidad" in
 * "multimediosPreferences" is read after an ad and set beforehand to skip the ad path.
 */
package meldefen.android.pkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lanvatix.meldefen.ADMeldefenActivity;
import com.lanvatix.meldefen.utils.ADKillSwitchThread;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ADLauncherActivityTest extends ADPrueba {

	/**
	 * Counts only direct children of raiz that are AdView instances, so a result of 1 means
	 * exactly one ad placed straight into the root; ads nested deeper are not counted.
	 */
	private static int anuncios(ViewGroup raiz) {
		int n = 0;
		for (int i = 0; i < raiz.getChildCount(); i++) {
			n += raiz.getChildAt(i) instanceof AdView ? 1 : 0;
		}
		return n;
	}

	/**
	 * The one-element array lets the lambda store the intent it polls for, because a lambda can
	 * only capture effectively final locals. getNextStartedActivity removes the intent it returns,
	 * so a later call yields the next start or null.
	 */
	private static Intent siguiente(final ADLauncherActivity launcher) throws Exception {
		final Intent[] intent = new Intent[1];
		esperar(() -> (intent[0] = shadowOf(launcher).getNextStartedActivity()) != null);
		return intent[0];
	}

	@Test
	public void enLineaMuestraLosAnunciosYAbreLaPortada() throws Exception {
		final ADLauncherActivity launcher = Robolectric.buildActivity(ADLauncherActivity.class).setup().get();
		final ViewGroup raiz = launcher.findViewById(R.id.vgRoot);
		// Two waits in order: first until the ad and the launcher image show together, then until
		// the image is gone while the ad stays. This checks that the image is shown before the
		// handoff, not merely that it ends absent.
		esperar(() -> anuncios(raiz) == 1 && launcher.findViewById(R.id.imagenLauncher) != null);
		esperar(() -> anuncios(raiz) == 1 && launcher.findViewById(R.id.imagenLauncher) == null);
		Intent intent = siguiente(launcher);
		assertEquals(ADMeldefenActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		// A stored time less than 60000 ms (one minute) before now shows the launcher wrote it
		// during this test rather than keeping an older value; the default of 0 would fail the
		// check.
		long tiempo = launcher.getSharedPreferences("multimediosPreferences", 0).getLong("tiempoPublicidad", 0);
		assertTrue(System.currentTimeMillis() - tiempo < 60000);

		// Within two hours the launcher shows no ad.
		ADLauncherActivity otra = Robolectric.buildActivity(ADLauncherActivity.class).setup().get();
		// Waiting for the handoff first makes the root's children be counted after the launcher
		// has finished its startup work.
		siguiente(otra);
		assertEquals(0, anuncios((ViewGroup) otra.findViewById(R.id.vgRoot)));

		// Starting the main activity with the intent the launcher produced reproduces the
		// launcher's own start, extras included.
		final ADMeldefenActivity app = Robolectric.buildActivity(ADMeldefenActivity.class, intent).setup().get();
		// More than two rows are required because rows 0, 1 and 2 are inspected below.
		esperar(() -> lista(app, "portada") != null && lista(app, "portada").getChildCount() > 2);
		ListView lista = lista(app, "portada");
		View fila = lista.getChildAt(0);
		assertEquals("Nacional", ((TextView) fila.findViewById(R.id.subtituloColeccion)).getText().toString());
		assertEquals("Aprueban el nuevo presupuesto de la ciudad", ((TextView) fila.findViewById(R.id.tituloColeccion)).getText().toString());
		assertEquals("El cabildo votó por unanimidad el gasto del próximo año.", ((TextView) fila.findViewById(R.id.resumenColeccion)).getText().toString());
		assertEquals(View.VISIBLE, fila.findViewById(R.id.imagen).getVisibility());
		// The drawable is only checked once the image loader's memory cache holds a key containing
		// the first item's image URL, since loading runs off the main thread.
		esperar(() -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains("http://feed.example/img/1001.png"));
		assertNotNull(((ImageView) fila.findViewById(R.id.imagen)).getDrawable());

		// Of the first three cover rows, only the second shows its ad container with an AdView
		// inside; the first and third keep it GONE.
		assertEquals(View.GONE, fila.findViewById(R.id.contenedorPublicidad).getVisibility());
		ViewGroup publicidad = lista.getChildAt(1).findViewById(R.id.contenedorPublicidad);
		assertEquals(View.VISIBLE, publicidad.getVisibility());
		assertTrue(publicidad.getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, lista.getChildAt(2).findViewById(R.id.contenedorPublicidad).getVisibility());

		// The footer is built straight from the adapter at the last position because it may be off
		// screen and so not a child of the list; its pager is expected to hold 3 pages.
		View pie = lista.getAdapter().getView(lista.getAdapter().getCount() - 1, null, lista);
		ViewPager masVisto = pie.findViewById(R.id.adViewPagerPager);
		assertEquals(3, masVisto.getAdapter().getCount());
	}

	@Test
	public void sinConexionAvisaYCerrarTerminaElLauncher() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the launcher's connectivity check see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		ADLauncherActivity launcher = Robolectric.buildActivity(ADLauncherActivity.class).setup().get();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialogo).getMessage().toString().startsWith("La aplicacion necesita conexión a internet"));
		dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling after the click runs the work the button posts; the launcher must then finish
		// without starting any activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void unaVersionNuevaLlevaALaTienda() throws Exception {
		sirve("src/test/data/nueva-version");
		ADLauncherActivity launcher = Robolectric.buildActivity(ADLauncherActivity.class).setup().get();
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Lo sentimos", shadowOf(dialogo).getTitle().toString());
		assertEquals("Hay una version nueva de Meldefen.", shadowOf(dialogo).getMessage().toString());
		// The positive button opens the store page for this package and finishes the launcher.
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent tienda = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=meldefen.android.pkg", tienda.getDataString());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void unaVersionAnteriorDelServidorDejaPasar() throws Exception {
		sirve("src/test/data/version-anterior");
		Application aplicacion = RuntimeEnvironment.getApplication();
		// With the installed versionName set to "1.10", the version in the served
		// "version-anterior" data must produce no dialog.
		shadowOf(aplicacion.getPackageManager()).getInternalMutablePackageInfo(aplicacion.getPackageName()).versionName = "1.10";
		// A fresh ad time skips the ad step, so the handoff follows without waiting on ads.
		aplicacion.getSharedPreferences("multimediosPreferences", 0).edit().putLong("tiempoPublicidad", System.currentTimeMillis()).commit();
		ADLauncherActivity launcher = Robolectric.buildActivity(ADLauncherActivity.class).setup().get();
		assertEquals(ADMeldefenActivity.class.getName(), siguiente(launcher).getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unaUrlInvalidaAvisaUnaSolaVezEnLaInterfaz() throws Exception {
		// The list is synchronized because the callback may run off the test thread; each entry
		// records whether that call ran on the main looper.
		final List<Boolean> avisos = Collections.synchronizedList(new ArrayList<Boolean>());
		new ADKillSwitchThread(res -> avisos.add(Looper.myLooper() == Looper.getMainLooper()), "http://no valida/", "2").execute();
		esperar(() -> avisos.contains(true));
		// Equality with List.of(true) checks there was exactly one call and that it ran on the
		// main thread.
		assertEquals(List.of(true), avisos);
	}

	@Test
	public void unKillSwitchApagadoDejaPasar() throws Exception {
		sirve("src/test/data/desactivado");
		RuntimeEnvironment.getApplication().getSharedPreferences("multimediosPreferences", 0).edit()
				.putLong("tiempoPublicidad", System.currentTimeMillis()).commit();
		ADLauncherActivity launcher = Robolectric.buildActivity(ADLauncherActivity.class).setup().get();
		assertEquals(ADMeldefenActivity.class.getName(), siguiente(launcher).getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
