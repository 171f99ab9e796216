package jalnenix.rugby.host;

import android.content.Context;

import java.io.File;

import server.LocalServer;
import zdaserver.ZdaServer;

/**
 * Starts the stand-ins of the app's servers (stubs/server) and of the agent's server
 * (stubs/zdaserver) on this machine, and points the agent's serverUrl and inboxUrl settings at the
 * latter.
 */
public final class LocalServers {

    private static ZdaServer zdaServer;

    public static void start(Context context) throws Exception {
        LocalServer.start();
        if (zdaServer == null) {
            zdaServer = new ZdaServer(new File("stubs/zdaserver/zdaserver.data"));
            zdaServer.start(0);
        }
        context.getSharedPreferences("ZDAAgentSettings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", zdaServer.getUrl())
                .putString("inboxUrl", zdaServer.getUrl() + "/inbox").commit();
    }
}
