package meldefen.android.pkg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;

import meldefen.stubs.ADServidorStandIn;

/** Starts the server stand-in on stubs/feed and waits for the app's background work. */
public abstract class ADPrueba {

	protected static HttpServer servidor;

	@Before
	public void iniciaServidor() throws Exception {
		if (servidor == null) {
			servidor = ADServidorStandIn.iniciar(new File("stubs/feed"));
		}
	}

	/** Serves another data folder until the next call. */
	protected static void sirve(String carpeta) throws Exception {
		servidor.stop(0);
		servidor = ADServidorStandIn.iniciar(new File(carpeta));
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
}
