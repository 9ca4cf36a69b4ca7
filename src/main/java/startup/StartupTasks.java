package startup;

import com.garvero.components.G;

/**
 * The start-up work that follows the device-info sync on the first screen: the permission-state
 * sync.
 */
public class StartupTasks {

    public static void run() {
        G.syncPermissions();
    }
}
