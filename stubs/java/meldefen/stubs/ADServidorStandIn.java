/*
 * Stand-in for the app's outside servers: the news feed (feed.example, feed.multimedios.tv), the
 * kill switch and menu services (servicios.example) and, as a plain sign-in stand-in, the part of
 * the Twitter API the app uses (api.twitter.com). A small JDK-only HTTP server on 127.0.0.1 port 80,
 * reached under those names through a hosts file (-Djdk.net.hosts.file=stubs/hosts).
 * GET and POST answer the file <data folder>/<host>/<path>, 404 where there is none. The data
 * folder is the first argument, else the property stubs.feed, else stubs/feed.
 */
package meldefen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ADServidorStandIn implements HttpHandler {

	private static final String TWITTER = "api.twitter.com";
	private final File _carpeta;
	/** oauth_callback given with each request token, by token. */
	private final Map<String, String> _callbacks = new HashMap<String, String>();
	private final AtomicLong _idStatus = new AtomicLong(1000);
	private HttpServer _servidor;
	private volatile String _ultimoEstado;

	private ADServidorStandIn(File carpeta) {
		_carpeta = carpeta;
	}

	public static ADServidorStandIn iniciar(File carpeta) throws IOException {
		ADServidorStandIn standIn = new ADServidorStandIn(carpeta);
		standIn._servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		standIn._servidor.createContext("/", standIn);
		standIn._servidor.start();
		return standIn;
	}

	public void detener() {
		_servidor.stop(0);
	}

	/** The last status posted to the Twitter stand-in, with "[media]" at its end when it came with an image. */
	public String ultimoEstado() {
		return _ultimoEstado;
	}

	public static void main(String[] args) throws IOException {
		File carpeta = new File(args.length > 0 ? args[0] : System.getProperty("stubs.feed", "stubs/feed"));
		iniciar(carpeta);
		System.out.println("Server stand-in on 127.0.0.1:80 serving " + carpeta.getAbsolutePath());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":.*", "");
		String ruta = ex.getRequestURI().getPath();
		String cuerpo = new String(leer(ex.getRequestBody()), StandardCharsets.UTF_8);
		if (host.equals(TWITTER)) {
			twitter(ex, ruta, cuerpo);
			return;
		}
		File archivo = new File(new File(_carpeta, host), ruta);
		if (!host.isEmpty() && !ruta.contains("..") && archivo.isFile()) {
			responder(ex, 200, Files.readAllBytes(archivo.toPath()));
		} else {
			responder(ex, 404, "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void twitter(HttpExchange ex, String ruta, String cuerpo) throws IOException {
		if (ruta.endsWith("oauth/request_token")) {
			String token = UUID.randomUUID().toString();
			synchronized (_callbacks) {
				// OAuth lets the callback come in the form body or in the Authorization header.
				String callback = parametro(cuerpo, "oauth_callback");
				_callbacks.put(token, callback != null ? callback : parametro(ex.getRequestHeaders().getFirst("Authorization"), "oauth_callback"));
			}
			texto(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
		} else if (ruta.endsWith("oauth/authenticate") || ruta.endsWith("oauth/authorize")) {
			String token = parametro(ex.getRequestURI().getRawQuery(), "oauth_token");
			String callback;
			synchronized (_callbacks) {
				callback = _callbacks.get(token);
			}
			if (callback == null) {
				texto(ex, 401, "Invalid request token");
				return;
			}
			ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
					+ "oauth_token=" + token + "&oauth_verifier=" + UUID.randomUUID());
			responder(ex, 302, new byte[0]);
		} else if (ruta.endsWith("oauth/access_token")) {
			texto(ex, 200, "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&user_id=1&screen_name=lector_meldefen");
		} else if (ruta.endsWith("statuses/update.json") || ruta.endsWith("statuses/update_with_media.json")) {
			String estado = ruta.endsWith("update.json") ? parametro(cuerpo, "status") : parteMultipart(cuerpo, "status");
			_ultimoEstado = estado + (ruta.endsWith("update.json") ? "" : "[media]");
			long id = _idStatus.incrementAndGet();
			String fecha = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
			String json = "{\"created_at\":\"" + fecha + "\",\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\""
					+ escaparJson(estado) + "\",\"user\":{\"id\":1,\"screen_name\":\"lector_meldefen\"}}";
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			responder(ex, 200, json.getBytes(StandardCharsets.UTF_8));
		} else {
			texto(ex, 404, "Not found");
		}
	}

	/** Reads a parameter from a query string, a form body or an OAuth Authorization header. */
	private static String parametro(String fuente, String nombre) {
		if (fuente == null) {
			return null;
		}
		Matcher m = Pattern.compile("(?:^|[&,\\s])" + nombre + "=\"?([^&,\"]*)").matcher(fuente);
		return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
	}

	private static String parteMultipart(String cuerpo, String nombre) {
		Matcher m = Pattern.compile("name=\"" + nombre + "\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(cuerpo);
		return m.find() ? m.group(1) : null;
	}

	private static String escaparJson(String s) {
		return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static void texto(HttpExchange ex, int codigo, String texto) throws IOException {
		responder(ex, codigo, texto.getBytes(StandardCharsets.UTF_8));
	}

	private static void responder(HttpExchange ex, int codigo, byte[] datos) throws IOException {
		ex.sendResponseHeaders(codigo, datos.length == 0 ? -1 : datos.length);
		OutputStream out = ex.getResponseBody();
		out.write(datos);
		out.close();
	}

	private static byte[] leer(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
