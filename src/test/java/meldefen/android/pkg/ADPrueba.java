package meldefen.android.pkg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lanvatix.meldefen.ADMeldefenActivity;
import com.lanvatix.meldefen.fragmento.ADFragmentoNoticiaDetalle;
import com.lanvatix.meldefen.modelos.ADMenuGroup;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import meldefen.stubs.ADServidorStandIn;

/** Runs the server stand-in on stubs/feed for each test and waits for the app's background work. */
public abstract class ADPrueba {

	protected static final String FEED = "stubs/feed";
	protected static ADServidorStandIn servidor;
	private static String carpeta;

	@Before
	public void iniciaServidor() throws Exception {
		if (servidor == null || !FEED.equals(carpeta)) {
			sirve(FEED);
		}
	}

	/** Serves another data folder. */
	protected static void sirve(String otra) throws Exception {
		detener();
		servidor = ADServidorStandIn.iniciar(new File(otra));
		carpeta = otra;
	}

	protected static void detener() {
		if (servidor != null) {
			servidor.detener();
			servidor = null;
		}
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void esperar(Callable<Boolean> condicion) throws Exception {
		long fin = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Starts ADMeldefenActivity as the launcher's intent does and waits for the cover. */
	protected static ActivityController<ADMeldefenActivity> abrirApp() throws Exception {
		final ActivityController<ADMeldefenActivity> app = Robolectric.buildActivity(ADMeldefenActivity.class).setup();
		esperar(() -> lista(app.get(), "portada") != null && lista(app.get(), "portada").getChildCount() > 0);
		return app;
	}

	/** The screen on top of the stack. */
	protected static Fragment arriba(ADMeldefenActivity app) {
		return app.getSupportFragmentManager().findFragmentById(R.id.ContenedorDeTodo);
	}

	/** The list of the collection screen with this identifier, once it shows. */
	protected static ListView lista(ADMeldefenActivity app, String identificador) {
		Fragment f = app.getSupportFragmentManager().findFragmentByTag(identificador);
		return f != null && f.getView() != null ? (ListView) ((ViewGroup) f.getView()).getChildAt(0) : null;
	}

	/** Taps a row of the cover and waits for its note. */
	protected static ADFragmentoNoticiaDetalle abrirNoticia(final ADMeldefenActivity app, int fila) throws Exception {
		lista(app, "portada").getChildAt(fila).performClick();
		esperar(() -> arriba(app) instanceof ADFragmentoNoticiaDetalle && arriba(app).getView() != null);
		return (ADFragmentoNoticiaDetalle) arriba(app);
	}

	/** Taps the menu's group with this identifier, as the user does on its row. */
	protected static void tocaGrupo(ADMeldefenActivity app, String identificador) throws Exception {
		if (!app.getSlideMenu().isMenuShowing()) {
			app.findViewById(R.id.botonMenu).performClick();
		}
		esperar(() -> true);
		ExpandableListView lista = app.findViewById(R.id.lista);
		for (int i = 0; i < lista.getChildCount(); i++) {
			View fila = lista.getChildAt(i);
			if (fila.getTag() instanceof ADMenuGroup && ((ADMenuGroup) fila.getTag()).get_identificador().equals(identificador)) {
				lista.performItemClick(fila, i + lista.getFirstVisiblePosition(), lista.getItemIdAtPosition(i));
				return;
			}
		}
		fail("no group " + identificador);
	}
}
