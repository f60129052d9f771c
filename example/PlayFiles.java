import java.io.File;

import edu.ub.prog2.utils.AppException;
import edu.ub.prog2.utils.BasicPlayListener;
import edu.ub.prog2.utils.BasicPlayerViewer;

/**
 * Exemple d'un programa que fa servir la llibreria: reprodueix un darrere l'altre els fitxers
 * que rep a la línia d'ordres i acaba després de l'últim.
 */
public class PlayFiles {
    private static final int IMAGE_SECONDS = 3;

    private static String[] files;
    private static int current = 0;
    private static BasicPlayerViewer viewer;

    public static void main(String[] args) throws AppException {
        if (args.length == 0) {
            System.out.println("Us: java PlayFiles fitxer [fitxer...]");
            return;
        }
        files = args;
        viewer = new BasicPlayerViewer(new BasicPlayListener() {
            @Override
            protected void onEndFile() {
                if (hasNext()) {
                    next();
                } else {
                    try {
                        viewer.close();
                    } catch (AppException e) {
                        // ja tancat
                    }
                    System.exit(0);
                }
            }

            @Override
            protected boolean hasNext() {
                return current + 1 < files.length;
            }

            @Override
            protected void next() {
                current++;
                try {
                    playCurrent();
                } catch (AppException e) {
                    System.exit(1);
                }
            }
        }) {
        };
        viewer.open();
        playCurrent();
    }

    /** Les imatges es mostren uns segons; la resta de fitxers es reprodueixen. */
    private static void playCurrent() throws AppException {
        File file = new File(files[current]);
        if (file.getName().toLowerCase().matches(".*\\.(png|jpg|jpeg|gif|bmp)"))
            viewer.show(file, IMAGE_SECONDS);
        else
            viewer.play(file);
    }
}
