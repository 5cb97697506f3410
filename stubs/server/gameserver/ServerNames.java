/*
 * ServerNames: the setting that points the app's server names at the local stand-in server
 * (GameServer) without touching the app's URLs. One URL stream handler factory for the whole JVM
 * sends http/https URLs whose host ends with ".example" to http://127.0.0.1:<port> with the same
 * path and query; every other host keeps the JDK's own handler. No outside address is called.
 */
package gameserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class ServerNames {
    /** JVM-wide (system property), so a second class loader only moves the target port. */
    static final String PORT = "gameserver.port";

    /** Installs the factory once per JVM; each call sets the port the ".example" names go to. */
    public static synchronized void install(int port) {
        if (System.getProperty(PORT) == null) {
            final URL http, https;
            try {
                // made before the factory exists, so they keep the JDK handlers (no recursion)
                http = new URL("http://127.0.0.1/");
                https = new URL("https://127.0.0.1/");
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return (u.getHost().endsWith(".example") ? new URL(http, "//127.0.0.1:" + System.getProperty(PORT) + u.getFile())
                            : new URL(protocol.equals("https") ? https : http, u.toExternalForm())).openConnection();
                }

                @Override
                protected InetAddress getHostAddress(URL u) {
                    return null; // URL.equals/hashCode compare host names, no name lookup
                }
            });
        }
        System.setProperty(PORT, String.valueOf(port));
    }
}
