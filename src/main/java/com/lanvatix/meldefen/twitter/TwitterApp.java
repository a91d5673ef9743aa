/*
 * Signs the app into Twitter with OAuth and posts statuses. authorize fetches a request token on a
 * worker thread, then shows the sign-in page in a dialog on the main thread. When that page
 * redirects to CALLBACK_URL, a second worker trades the verifier for an access token. The token is
 * kept in private preferences and reported to the listener. The request token waits in a field
 * between those steps, and the constructor reloads a kept token, so a later instance can post
 * without signing in.
 */
package com.lanvatix.meldefen.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Sesión de Twitter de la aplicación: inicio de sesión OAuth en un diálogo web, token guardado y
 * publicación. El trabajo de red va fuera del hilo de la interfaz; el listener se llama en él.
 */
public class TwitterApp {

	/**
	 * Preferences file and keys under which the access token and its secret are kept.
	 */
	private static final String PREFERENCIAS = "twitterPreferences";
	private static final String TOKEN = "accessToken";
	private static final String SECRETO = "accessTokenSecret";
	/** Twitter sends the sign-in WebView here, with the oauth_verifier. */
	static final String CALLBACK_URL = "meldefen://twitter";

	private final Context _context;
	private final Twitter _twitter;
	private final SharedPreferences _preferencias;
	/**
	 * Bound to the main looper, so whatever is posted through it, dialog and listener calls alike,
	 * runs on the UI thread, whichever thread posts it.
	 */
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private TwDialogListener _listener;
	private RequestToken _requestToken;

	public TwitterApp(Context context, String consumerKey, String secretKey) {
		_context = context;
		_twitter = new TwitterFactory().getInstance();
		_twitter.setOAuthConsumer(consumerKey, secretKey);
		_preferencias = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
		// A token kept by an earlier sign-in is restored here, so updateStatus works without
		// authorize.
		if (hasAccessToken()) {
			_twitter.setOAuthAccessToken(new AccessToken(_preferencias.getString(TOKEN, null), _preferencias.getString(SECRETO, null)));
		}
	}

	/**
	 * Every outcome of authorize goes to this listener, so it must be set before authorize is
	 * called.
	 */
	public void setListener(TwDialogListener listener) {
		_listener = listener;
	}

	public boolean hasAccessToken() {
		// Only the token key is checked, because the secret is written with it in the same commit.
		return _preferencias.getString(TOKEN, null) != null;
	}

	/**
	 * Gets a request token and shows Twitter's sign-in page in a dialog.
	 */
	public void authorize() {
		new Thread() {
			@Override
			public void run() {
				try {
					// This is a network call, so it runs off the UI thread. The token is kept
					// because obtenerAccessToken must exchange this same one.
					_requestToken = _twitter.getOAuthRequestToken(CALLBACK_URL);
					final String url = _requestToken.getAuthenticationURL();
					// The dialog has to be built on the UI thread, hence the post.
					_handler.post(new Runnable() {
						@Override
						public void run() {
							mostrarDialogo(url);
						}
					});
				} catch (TwitterException e) {
					avisarError(e.getMessage());
				}
			}
		}.start();
	}

	private void mostrarDialogo(String url) {
		// A Dialog needs a context that can show a window, such as an Activity.
		final Dialog dialogo = new Dialog(_context);
		dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView web = new WebView(_context);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String destino) {
				// Returning true stops the WebView from trying to open the app's own scheme.
				// getQueryParameter gives null when the page adds no verifier, which leads to the
				// refusal path.
				if (destino.startsWith(CALLBACK_URL)) {
					dialogo.dismiss();
					obtenerAccessToken(Uri.parse(destino).getQueryParameter("oauth_verifier"));
					return true;
				}
				return false;
			}
		});
		dialogo.setContentView(web);
		web.loadUrl(url);
		dialogo.show();
	}

	/**
	 * Exchanges the verifier for the access token and keeps it. A missing verifier means the user
	 * refused.
	 */
	private void obtenerAccessToken(final String verifier) {
		if (verifier == null) {
			avisarError("Sin autorización");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					final AccessToken token = _twitter.getOAuthAccessToken(_requestToken, verifier);
					// commit writes synchronously, which is acceptable on this worker thread, and
					// the token is stored before the listener hears of success.
					_preferencias.edit()
							.putString(TOKEN, token.getToken())
							.putString(SECRETO, token.getTokenSecret())
							.commit();
					_handler.post(new Runnable() {
						@Override
						public void run() {
							// onComplete receives the screen name of the signed-in account.
							_listener.onComplete(token.getScreenName());
						}
					});
				} catch (TwitterException e) {
					avisarError(e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Errors raised on any thread reach the listener on the UI thread.
	 */
	private void avisarError(final String mensaje) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_listener.onError(mensaje);
			}
		});
	}

	/**
	 * Runs on the caller's thread and blocks on the network, and failures come back as
	 * TwitterException rather than through the listener.
	 */
	public void updateStatus(StatusUpdate status) throws TwitterException {
		_twitter.updateStatus(status);
	}

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}
}
