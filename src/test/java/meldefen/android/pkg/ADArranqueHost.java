/*
 * Starts the app under Robolectric as a launcher tap would, then follows the intent the launcher
 * starts into the main activity. Once the cover list exists, it prints each row's section and
 * headline and draws the whole window into a bitmap saved as PNG.
 */
package meldefen.android.pkg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatix.meldefen.ADMeldefenActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start command (README): Robolectric runs the launcher as Android would,
 * follows the intent it starts into ADMeldefenActivity, prints the cover's headlines on screen and
 * saves a screenshot to target/meldefen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ADArranqueHost extends ADPrueba {

	@Test
	public void arranca() throws Exception {
		Intent inicio = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup drives the launcher through create, start and resume.
		final ADLauncherActivity launcher = Robolectric.buildActivity(ADLauncherActivity.class, inicio).setup().get();
		final Intent[] siguiente = new Intent[1];
		// The lambda stores the next started intent as a side effect, so when the wait ends
		// siguiente[0] holds it. A one-element array is used because a lambda may only capture
		// effectively final locals.
		esperar(() -> (siguiente[0] = shadowOf(launcher).getNextStartedActivity()) != null);
		final ADMeldefenActivity app = Robolectric.buildActivity(ADMeldefenActivity.class, siguiente[0]).setup().get();
		// Both the fragment tagged "portada" and its view must exist before the list is read.
		esperar(() -> app.getSupportFragmentManager().findFragmentByTag("portada") != null
				&& app.getSupportFragmentManager().findFragmentByTag("portada").getView() != null);
		ListView lista = (ListView) ((ViewGroup) app.getSupportFragmentManager().findFragmentByTag("portada").getView()).getChildAt(0);
		// The pause and the extra wait give the rows time to appear before they are read.
		Thread.sleep(1000);
		esperar(() -> true);
		System.out.println("Meldefen - headlines on screen:");
		for (int i = 0; i < lista.getChildCount(); i++) {
			TextView titulo = lista.getChildAt(i).findViewById(R.id.tituloColeccion);
			// Rows without the title view are skipped.
			if (titulo != null) {
				TextView seccion = lista.getChildAt(i).findViewById(R.id.subtituloColeccion);
				System.out.println("  [" + seccion.getText() + "] " + titulo.getText());
			}
		}
		View decor = app.getWindow().getDecorView();
		// The bitmap matches the decor view, which at the configured 360dp width and xhdpi's 2x
		// density is 720 pixels wide.
		Bitmap pantalla = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(pantalla));
		try (FileOutputStream out = new FileOutputStream("target/meldefen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			pantalla.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/meldefen.png");
	}
}
