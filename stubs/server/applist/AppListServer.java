// Stand-in for the maker's app-list server, which cannot be had (see README).
package applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * A small HTTP server on a free loopback port that serves the files of one folder. The game keeps
 * its own URL; route() points the JVM's http.proxyHost and http.proxyPort at this server, which
 * answers by path alone.
 * Images go out as application/octet-stream, so that URL.getContent() gives a stream as a device
 * does.
 */
public class AppListServer
{
	private final HttpServer m_server;
	private final File m_folder;

	public AppListServer(File folder) throws IOException
	{
		m_folder = folder.getCanonicalFile();
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_server.createContext("/", this::serve);
		m_server.start();
	}

	private void serve(HttpExchange exchange) throws IOException
	{
		File file = new File(m_folder, exchange.getRequestURI().getPath()).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(m_folder.getPath() + File.separator))
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		String type = file.getName().endsWith(".xml") ? "text/xml" : "application/octet-stream";
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(data);
		}
	}

	/**
	 * Sends the JVM's plain HTTP requests, whatever their host, to this server.
	 */
	public void route()
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(m_server.getAddress().getPort()));
	}

	public void stop()
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		m_server.stop(0);
	}
}
