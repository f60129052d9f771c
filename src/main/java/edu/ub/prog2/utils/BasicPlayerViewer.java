package edu.ub.prog2.utils;

import com.sun.jna.NativeLibrary;

import java.awt.Container;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.runtime.RuntimeUtil;

/**
 * Prototipus d'un visualitzador d'arxius amb VLCJ.
 * <p>
 * Cada instància d'aquesta classe es associada amb un controlador i una finestra d'interfície gràfica
 * per a la execució de vídeo, audio i imatges. Fixa una finestra de 640x480 i s'han d'utilitzar els
 * mètodes open() i close() per crear i destruir la finestra on fer la execució.
 */
public abstract class BasicPlayerViewer {
    private BasicPlayListener controller;
    private JFrame frame;
    private final int FRAME_HEIGHT = 480;
    private final int FRAME_WIDTH = 640;
    private int verbose;

    /** Construeix un reproductor basic
     *
     * @param controller Controller associat del reporductor, per poder contestar els events
     */
    public BasicPlayerViewer(BasicPlayListener controller) {
        // Defaults to the usual Windows VLC install folder and verbose -1.
        this("C:\\Program Files\\VideoLAN\\VLC\\", -1, controller);
    }

    /**
     *  Construeix un reproductor basic
     */
    public BasicPlayerViewer(String vlcPath, BasicPlayListener controller) {
        this(vlcPath, -1, controller);
    }

    /**
     * Construeix un reproductor basic
     */
    public BasicPlayerViewer(String vlcPath, int verbose, BasicPlayListener controller) {
        this.controller = controller;
        // Adds vlcPath as a search location for the native libvlc library, so it has to run before
        // any player component is built in play().
        NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), vlcPath);
        // A null frame means the viewer is closed; open() creates it and close() resets it.
        frame = null;
        this.verbose = verbose;
    }

    /**
     * Obre el reprodcur
     */
    public void open() {
        // Calling open() again while a window exists keeps that same window.
        if (frame == null) {
            frame = new JFrame();
            frame.setSize(FRAME_WIDTH, FRAME_HEIGHT);
            frame.setVisible(true);
            // The window's close button does nothing; only close() hides and disposes the window.
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
    }

    /**
     * Executa un fitxer
     *
     * @param file      Fitxer a executar
     * @param thumbnail Thumbnail del fitxer (si correspon)
     * @throws AppException
     */
    protected void play(final File file, File thumbnail, final int imageDuration) throws AppException {
        if (frame == null) throw new AppException("Reproductor no obert. Invocar open().");
        Container container = frame.getContentPane();
        // Each play builds a new player, so the previous one is stopped and released before its
        // native resources are lost.
        if (container != null && container instanceof EmbeddedMediaPlayerComponent) {
            ((EmbeddedMediaPlayerComponent) frame.getContentPane()).getMediaPlayer().stop();
            ((EmbeddedMediaPlayerComponent) frame.getContentPane()).getMediaPlayer().release();
        }

        EmbeddedMediaPlayerComponent embeddedPlayer = new EmbeddedMediaPlayerComponent() {
            @Override
            protected String[] onGetMediaPlayerFactoryArgs() {
                // imageDuration reaches VLC unchanged, e.g. show(file, 5) gives
                // "--image-duration=5"; the plain play overloads pass -1.
                return new String[]{"--verbose=" + Integer.toString(verbose), "--no-plugins-cache", "--image-duration=" + Integer.toString(imageDuration)};
            }
        };

        // Listeners go on each new player, so the controller receives the events of every file
        // played.
        embeddedPlayer.getMediaPlayer().addMediaPlayerEventListener(controller);
        // Stops this player once its file ends, separately from the controller's own handling.
        embeddedPlayer.getMediaPlayer().addMediaPlayerEventListener(new MediaPlayerEventAdapter() {
            @Override
            public void finished(MediaPlayer mediaPlayer) {
                stop();
            }
        });

        frame.setContentPane(embeddedPlayer);
        // The thumbnail label is added to the player component, which has just become the content
        // pane.
        if (thumbnail != null)
            frame.add(new JLabel(new ImageIcon(thumbnail.toString())));
        frame.revalidate();
        frame.repaint();
        // Playback starts only after the window has been laid out again with the new component.
        embeddedPlayer.getMediaPlayer().playMedia(file.getAbsolutePath());
    }

    /**
     * Executa un fitxer
     *
     * @param file Fitxer a executar
     * @throws AppException
     */
    public void play(File file) throws AppException {
        this.play(file, null, -1);
    }

    /**
     * Executa un fitxer
     *
     * @param file      Fitxer a executar
     * @param thumbnail Thumbnail del fitxer (si correspon)
     * @throws AppException
     */
    public void play(File file, File thumbnail) throws AppException {
        play(file, thumbnail, -1);
    }

    /** Mostra una imatge durant una quantitat de segons
     *
     * @param file Imatge a visualitzar
     * @param secs nombre de segons que la mostra per pantalla abans de passar a una altra accio
     * @throws AppException
     */
    public void show(File file, int secs) throws AppException {
        play(file, null, secs);
    }

    /**
     * Mostra una imatge durant 10 segons
     * @param file
     * @throws AppException
     */
    public void show(File file) throws AppException {
        // Defaults to 10 seconds per image.
        play(file, null, 10);
    }

    /**
     * Continua amb la execució del fitxer
     */
    public void resume() {
        // Does nothing when closed, or before a play since open(), while the content pane is not
        // the player component yet.
        if (frame != null && frame.getContentPane() instanceof EmbeddedMediaPlayerComponent)
            ((EmbeddedMediaPlayerComponent) frame.getContentPane()).getMediaPlayer().play();
    }

    /**
     * Aturada del fitxer en execucio
     */
    public void pause() {
        if (frame != null && frame.getContentPane() instanceof EmbeddedMediaPlayerComponent)
            ((EmbeddedMediaPlayerComponent) frame.getContentPane()).getMediaPlayer().pause();
    }

    /**
     * Stops whatever is playing.
     */
    public void stop() {
        if (frame != null && frame.getContentPane() instanceof EmbeddedMediaPlayerComponent)
            ((EmbeddedMediaPlayerComponent) frame.getContentPane()).getMediaPlayer().stop();
    }

    /**
     * Tanca la finestra de visualitzacio
     *
     * @throws AppException
     */
    public void close() throws AppException {
        // Closing a viewer that was never opened, or is already closed, throws.
        if (frame == null) throw new AppException("Not opened");
        Container container = frame.getContentPane();
        if (container != null && container instanceof EmbeddedMediaPlayerComponent) {
            ((EmbeddedMediaPlayerComponent) frame.getContentPane()).getMediaPlayer().stop();
            ((EmbeddedMediaPlayerComponent) frame.getContentPane()).getMediaPlayer().release();
        }
        frame.setVisible(false);
        frame.dispose();
        // Clearing the frame lets a later open() create a fresh window.
        frame = null;

    }

    /**
     * Ajusta la mida de la finestra
     *
     * @param width  Amplada
     * @param height Alçada
     */
    protected void setWindowSize(int width, int height) {
        // Ignored while the viewer is closed.
        if (frame != null) {
            frame.setSize(width, height);
            frame.revalidate();
            frame.repaint();
        }
    }
}
