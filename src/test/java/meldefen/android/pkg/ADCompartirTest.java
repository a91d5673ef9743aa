/*
 * Checks the three ways of sharing an opened news item: mail, Twitter and Facebook. Each test
 * clicks the buttons as a user would and inspects the intents, dialogs, WebViews, toasts and
 * posted statuses that result. Each test opens the app and the second item through ADPrueba's
 * helpers. The Twitter test plays the OAuth redirect by hand, because the shadow WebView only
 * records the address it is asked to load.
 */
package meldefen.android.pkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvatix.meldefen.ADMeldefenActivity;
import com.lanvatix.meldefen.facebook.ADFacebookFragment;
import com.lanvatix.meldefen.fragmento.ADFragment;
import com.lanvatix.meldefen.fragmento.ADFragmentoNoticiaDetalle;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ADCompartirTest extends ADPrueba {

	private static final String TITULO = "Abren la línea 3 del metro";
	private static final String URL_NOTA = "http://meldefen.example/nota/1002";

	private static WebView web(Dialog dialogo) {
		// TwitterApp's dialog sets the WebView as its content view, so it is the only child of the
		// content frame.
		return (WebView) ((ViewGroup) dialogo.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Opens the Twitter popup, puts this text in it, or leaves it if null, and accepts. */
	private static Dialog twittea(ADMeldefenActivity app, String texto) {
		// Each click builds a new popup, so the latest dialog is the one just opened.
		app.findViewById(R.id.btnTwitter).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		if (texto != null) {
			((EditText) popup.findViewById(R.id.textContenido)).setText(texto);
		}
		popup.findViewById(R.id.textAceptar).performClick();
		// Accepting must close the popup, and it is returned so callers can tell later dialogs
		// apart from it.
		assertFalse(popup.isShowing());
		return popup;
	}

	@Test
	public void elCorreoLlevaLaNota() throws Exception {
		ADMeldefenActivity app = abrirApp().get();
		abrirNoticia(app, 1);
		app.findViewById(R.id.btnCorreo).performClick();
		// Mail goes through a chooser that wraps the actual send intent.
		Intent selector = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("text/html", correo.getType());
		assertEquals("Multimedios - " + TITULO, correo.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(TITULO, correo.getStringExtra(Intent.EXTRA_TITLE));
		Spanned cuerpo = (Spanned) correo.getCharSequenceExtra(Intent.EXTRA_TEXT);
		String texto = cuerpo.toString();
		assertTrue(texto.contains("La nueva línea une el norte con el centro en veinte minutos."));
		assertTrue(texto.contains(URL_NOTA));
		// The first bold span must cover exactly the title inside the body.
		StyleSpan negrita = cuerpo.getSpans(0, cuerpo.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, negrita.getStyle());
		assertEquals(TITULO, texto.substring(cuerpo.getSpanStart(negrita), cuerpo.getSpanEnd(negrita)));
	}

	@Test
	public void twitterIniciaSesionYPublica() throws Exception {
		ADMeldefenActivity app = abrirApp().get();
		abrirNoticia(app, 1);
		app.findViewById(R.id.btnTwitter).performClick();
		final Dialog popup = ShadowDialog.getLatestDialog();
		// The popup starts with the prefixed title. Its image must load before it is cancelled,
		// and cancelling closes it without posting.
		assertEquals("Multimedios - " + TITULO, ((EditText) popup.findViewById(R.id.textContenido)).getText().toString());
		esperar(() -> ((ImageView) popup.findViewById(R.id.imgNoticia)).getDrawable() != null);
		popup.findViewById(R.id.textCancelar).performClick();
		assertFalse(popup.isShowing());

		// No kept token: Twitter's sign-in page, then the post.
		final Dialog editado = twittea(app, "Mi comentario");
		// With no kept token, accepting opens a second dialog, the sign-in page.
		esperar(() -> ShadowDialog.getLatestDialog() != editado);
		final WebView acceso = web(ShadowDialog.getLatestDialog());
		esperar(() -> shadowOf(acceso).getLastLoadedUrl() != null);
		String pagina = shadowOf(acceso).getLastLoadedUrl();
		assertTrue(pagina, pagina.startsWith("http://api.twitter.com/oauth/authenticate?oauth_token="));
		// The test fetches the sign-in page itself with redirects off, so the Location header
		// shows where Twitter would send the WebView: the app callback carrying a verifier.
		HttpURLConnection conexion = (HttpURLConnection) new URL(pagina).openConnection();
		conexion.setInstanceFollowRedirects(false);
		String callback = conexion.getHeaderField("Location");
		assertTrue(callback, callback.startsWith("meldefen://twitter?") && callback.contains("oauth_verifier="));
		// Handing that address to the WebView client plays the redirect. It must be taken over,
		// which starts the token exchange.
		assertTrue(shadowOf(acceso).getWebViewClient().shouldOverrideUrlLoading(acceso, callback));
		esperar(() -> "Compartido correctamente".equals(ShadowToast.getTextOfLatestToast()));
		// The posted status is the typed text, a space and the item's link, followed by "[media]"
		// as the server records it.
		assertEquals("Mi comentario " + URL_NOTA + "[media]", servidor.ultimoEstado());

		// A kept token posts at once.
		ShadowToast.reset();
		final Dialog segundo = twittea(app, null);
		esperar(() -> "Compartido correctamente".equals(ShadowToast.getTextOfLatestToast()));
		// With a token now kept, no sign-in dialog appears: the latest dialog is still the popup
		// just accepted. The post keeps the popup's default text.
		assertSame(segundo, ShadowDialog.getLatestDialog());
		assertEquals("Multimedios - " + TITULO + " " + URL_NOTA + "[media]", servidor.ultimoEstado());

		ShadowToast.reset();
		// After detener, the same post must fail and show the failure toast.
		detener();
		twittea(app, null);
		esperar(() -> "No se pudo compartir".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void facebookMuestraElDialogoYSeQuitaAlTerminar() throws Exception {
		final ADMeldefenActivity app = abrirApp().get();
		abrirNoticia(app, 1);
		app.findViewById(R.id.btnFacebook).performClick();
		esperar(() -> arriba(app) instanceof ADFacebookFragment && arriba(app).getView() != null);
		// The top back-stack entry is named after the fragment's identifier.
		assertEquals("facebook", app.getSupportFragmentManager().getBackStackEntryAt(app.getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
		WebView dialogo = (WebView) ((ViewGroup) arriba(app).getView()).getChildAt(0);
		// The dialog address must carry each share field URL-encoded as UTF-8, the way
		// ADFacebookFragment builds it.
		String url = shadowOf(dialogo).getLastLoadedUrl();
		assertTrue(url, url.contains("app_id=YOUR_FACEBOOK_APP_ID"));
		assertTrue(url, url.contains("link=" + URLEncoder.encode(URL_NOTA, "UTF-8")));
		assertTrue(url, url.contains("name=" + URLEncoder.encode("Multimedios - " + TITULO, "UTF-8")));
		assertTrue(url, url.contains("description=" + URLEncoder.encode("La nueva línea une el norte con el centro en veinte minutos.", "UTF-8")));
		assertTrue(url, url.contains("picture=" + URLEncoder.encode("http://feed.example/img/1002.png", "UTF-8")));

		// Any address starting with the redirect, here one with a post id, is taken over and
		// closes the dialog, bringing back the item detail.
		assertTrue(shadowOf(dialogo).getWebViewClient().shouldOverrideUrlLoading(dialogo, "fbconnect://success?post_id=1"));
		esperar(() -> arriba(app) instanceof ADFragmentoNoticiaDetalle);

		app.findViewById(R.id.btnFacebook).performClick();
		esperar(() -> arriba(app) instanceof ADFacebookFragment);
		// Back also closes the dialog.
		app.onBackPressed();
		esperar(() -> arriba(app) instanceof ADFragmentoNoticiaDetalle);

		app.findViewById(R.id.btnFacebook).performClick();
		esperar(() -> arriba(app) instanceof ADFacebookFragment);
		// Switching to another group while the dialog is open must leave the deportes list on top.
		tocaGrupo(app, "deportes");
		esperar(() -> lista(app, "deportes") != null && "deportes".equals(((ADFragment) arriba(app)).get_identificador()));
	}
}
