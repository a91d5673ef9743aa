package meldefen.android.pkg;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatix.meldefen.ADMeldefenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADHumoTest extends ADPrueba {
	@Test
	public void portada() throws Exception {
		final ADMeldefenActivity a = Robolectric.buildActivity(ADMeldefenActivity.class).setup().get();
		esperar(() -> a.getSupportFragmentManager().findFragmentByTag("portada") != null && a.getSupportFragmentManager().findFragmentByTag("portada").getView() != null);
		ListView l = (ListView) ((android.view.ViewGroup) a.getSupportFragmentManager().findFragmentByTag("portada").getView()).getChildAt(0);
		System.out.println("items " + l.getAdapter().getCount() + " children " + l.getChildCount());
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView t = l.getChildAt(i).findViewById(R.id.tituloColeccion);
			System.out.println(t == null ? "footer" : t.getText());
		}
	}
}
