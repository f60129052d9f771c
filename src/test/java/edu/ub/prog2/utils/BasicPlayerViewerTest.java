/*
 * Exercises each BasicPlayerViewer operation against real libvlc and a real window. JUnit builds a
 * fresh Listener and viewer per test, and tearDown closes the viewer. The Listener queues "end"
 * and "stopped" events from vlcj's thread, and the test thread polls them with a timeout. Helpers
 * write WAV and PNG files into the temporary folder and find the single open frame and the media
 * player inside it. They also poll conditions until TIMEOUT and read the player's private released
 * flag. Tests open before playing, and wait for "end" then "stopped" before another play or close.
 */
package edu.ub.prog2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.co.caprica.vlcj.binding.internal.libvlc_state_t;
import uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent;
import uk.co.caprica.vlcj.player.DefaultMediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayer;

/**
 * Proves de cada feina del visualitzador amb la libvlc real i una finestra real (cal un DISPLAY).
 */
public class BasicPlayerViewerTest {
    /**
     * Bounds every wait in milliseconds, both the waitFor loops and the event poll, so a missing
     * event fails the test instead of hanging it.
     */
    private static final long TIMEOUT = 20000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Listener d'un cridador: apunta finals i aturades i, si té una llista, en reprodueix el següent fitxer. */
    private class Listener extends BasicPlayListener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        final List<File> files = new ArrayList<File>();
        /**
         * Index of the list item now playing; with two files, hasNext is true at index 0 and false
         * after next moves it to 1.
         */
        int index = 0;

        @Override
        protected void onEndFile() {
            events.add("end");
            // With an empty list, hasNext is false, so only "end" is recorded.
            if (hasNext()) next();
        }

        @Override
        public void stopped(MediaPlayer mediaPlayer) {
            events.add("stopped");
        }

        @Override
        protected boolean hasNext() {
            return index + 1 < files.size();
        }

        @Override
        protected void next() {
            try {
                // The pre-increment advances before reading, so from index 0 this plays the second
                // file. A failed play queues the exception message where the test expects "end",
                // making the mismatch visible.
                viewer.play(files.get(++index));
            } catch (AppException e) {
                events.add(e.getMessage());
            }
        }
    }

    private Listener listener = new Listener();
    /**
     * The empty braces make an anonymous subclass; as fields, the listener and viewer are new for
     * each test instance.
     */
    private BasicPlayerViewer viewer = new BasicPlayerViewer(listener) {
    };

    @After
    public void tearDown() {
        // Tests that never opened or already closed make close throw, which is ignored.
        try {
            viewer.close();
        } catch (AppException e) {
            // ja tancat
        }
    }

    private File wav(double seconds) throws Exception {
        // 8000 Hz, 16-bit mono takes 16000 bytes per second: 1.5 s gives 24000 bytes, and the
        // frame count is length/2 because each frame is two bytes.
        byte[] silence = new byte[(int) (16000 * seconds)];
        File file = folder.newFile();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence),
                new AudioFormat(8000, 16, 1, true, false), silence.length / 2), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    private File png(int width, int height) throws Exception {
        // Unlike newFile in wav, this gives the file a .png suffix.
        File file = File.createTempFile("image", ".png", folder.getRoot());
        // Only the size matters to the tests, such as the 120-pixel thumbnail width.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** La finestra oberta del visualitzador, o null si no n'hi ha cap. */
    private static JFrame window() {
        JFrame found = null;
        // getFrames also returns disposed frames; isDisplayable skips those, so a window closed by
        // close() is not counted, and a second live one fails the test.
        for (Frame frame : Frame.getFrames())
            if (frame.isDisplayable()) {
                assertNull("una sola finestra oberta", found);
                found = (JFrame) frame;
            }
        return found;
    }

    private static MediaPlayer player() {
        // Throws NullPointerException if no window is open. The thumbnail test finds its JLabel
        // among this same pane's children.
        return ((EmbeddedMediaPlayerComponent) window().getContentPane()).getMediaPlayer();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        // The condition is checked before the deadline, so one already true returns at once;
        // otherwise it is retried every 50 ms.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("no ha passat: " + what);
            Thread.sleep(50);
        }
    }

    private static void waitPlaying(final MediaPlayer player, final boolean playing) throws Exception {
        waitFor("isPlaying() " + playing, new Callable<Boolean>() {
            public Boolean call() {
                return player.isPlaying() == playing;
            }
        });
    }

    private static boolean released(MediaPlayer player) throws Exception {
        // Reads DefaultMediaPlayer's private field by reflection, so this depends on that field
        // keeping its name and AtomicBoolean type.
        Field released = DefaultMediaPlayer.class.getDeclaredField("released");
        released.setAccessible(true);
        return ((AtomicBoolean) released.get(player)).get();
    }

    private String nextEvent() throws Exception {
        // Returns null after TIMEOUT with no event, which the caller's assertEquals then rejects.
        return listener.events.poll(TIMEOUT, TimeUnit.MILLISECONDS);
    }

    /**
     * Espera que acabi el fitxer i que el visualitzador n'aturi el reproductor (després de
     * onEndFile, al fil de vlcj): fins llavors, un altre play o close des d'aquest fil pot fer petar libvlc.
     */
    private void ended() throws Exception {
        assertEquals("end", nextEvent());
        assertEquals("stopped", nextEvent());
    }

    /** libvlc pot repetir l'event "stopped"; només compta que no arribi cap altre final. */
    private void assertNoEnd(String message) throws Exception {
        // Waits a second so a late event can arrive, then looks only for "end", since extra
        // "stopped" events are allowed.
        Thread.sleep(1000);
        assertFalse(message, listener.events.contains("end"));
    }

    /**
     * Obre i reprodueix una imatge, que play() mostra fins que s'atura. Un àudio llarg no serveix:
     * sense targeta de so, libvlc de vegades el reprodueix tan de pressa com pot.
     */
    private MediaPlayer playLong() throws Exception {
        viewer.open();
        viewer.play(png(64, 48));
        // player() is read after the wait because each play replaces the player, as
        // aNewPlayStopsAndReleasesThePlayerBefore shows.
        waitPlaying(player(), true);
        return player();
    }

    @Test
    public void openShowsOneWindowOf640x480AndKeepsIt() {
        viewer.open();
        JFrame frame = window();
        assertTrue(frame.isShowing());
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        // A second open must reuse the existing window rather than make another.
        viewer.open();
        assertSame(frame, window());
    }

    @Test
    public void playPlaysTheFileAndTheViewerStopsItAtTheEnd() throws Exception {
        viewer.open();
        viewer.play(wav(1.5));
        waitPlaying(player(), true);
        ended();
    }

    @Test
    public void aNewPlayStopsAndReleasesThePlayerBefore() throws Exception {
        MediaPlayer first = playLong();
        // The second call opens again, which keeps the window, and its play must release the first
        // player before making a new one.
        MediaPlayer second = playLong();
        assertTrue(released(first));
        assertNotSame(first, second);
    }

    @Test
    public void playWithThumbnailShowsTheImageWhilePlaying() throws Exception {
        viewer.open();
        viewer.play(png(64, 48), png(120, 90));
        waitPlaying(player(), true);
        JLabel label = null;
        for (Component component : window().getContentPane().getComponents())
            if (component instanceof JLabel) label = (JLabel) component;
        assertTrue(label.isShowing());
        assertEquals(120, label.getIcon().getIconWidth());
    }

    @Test
    public void showKeepsTheImageForTheSecondsGivenThenEnds() throws Exception {
        viewer.open();
        File image = png(64, 48);
        viewer.show(image, 2);
        waitPlaying(player(), true);
        // Lengths are in milliseconds: 2 seconds gives 2000, and show without seconds defaults to
        // 10000.
        assertEquals(2000, player().getLength());
        ended();
        viewer.show(image);
        waitPlaying(player(), true);
        assertEquals(10000, player().getLength());
    }

    @Test
    public void pauseAndResumeActOnWhatPlays() throws Exception {
        MediaPlayer player = playLong();
        viewer.pause();
        waitPlaying(player, false);
        assertEquals(libvlc_state_t.libvlc_Paused, player.getMediaState());
        viewer.resume();
        waitPlaying(player, true);
    }

    @Test
    public void stopStopsWithoutEndingTheFile() throws Exception {
        MediaPlayer player = playLong();
        viewer.stop();
        // Stopping queues "stopped" but must never trigger onEndFile.
        assertEquals("stopped", nextEvent());
        assertFalse(player.isPlaying());
        assertNoEnd("stop no crida onEndFile");
    }

    @Test
    public void closeReleasesThePlayerAndOpenMakesAFreshWindow() throws Exception {
        MediaPlayer player = playLong();
        JFrame frame = window();
        viewer.close();
        assertTrue(released(player));
        assertFalse(frame.isDisplayable());
        assertNull(window());
        viewer.open();
        assertNotSame(frame, window());
    }

    @Test
    public void playAndCloseThrowWhileNotOpen() throws Exception {
        try {
            viewer.play(wav(1));
            fail();
        } catch (AppException e) {
            assertEquals("Reproductor no obert. Invocar open().", e.getMessage());
        }
        // Repeated after an open/close cycle so close is shown to reject a second close too; note
        // play and close use different messages.
        for (int i = 0; i < 2; i++) {
            try {
                viewer.close();
                fail();
            } catch (AppException e) {
                assertEquals("Not opened", e.getMessage());
            }
            viewer.open();
            viewer.close();
        }
    }

    @Test
    public void setWindowSizeResizesTheWindow() throws Exception {
        viewer.open();
        viewer.setWindowSize(800, 600);
        // El servidor X pot confirmar encara la mida inicial abans de la nova.
        waitFor("800x600", new Callable<Boolean>() {
            public Boolean call() {
                return window().getWidth() == 800 && window().getHeight() == 600;
            }
        });
    }

    @Test
    public void controlsDoNothingWhileClosedOrBeforeAPlay() {
        // Before open, every control and the resize must return without throwing or creating a
        // window.
        viewer.pause();
        viewer.resume();
        viewer.stop();
        viewer.setWindowSize(800, 600);
        assertNull(window());
        viewer.open();
        viewer.pause();
        viewer.resume();
        viewer.stop();
    }

    @Test
    public void onEndFileComesOnceForEachFileOfAList() throws Exception {
        listener.files.add(wav(1));
        listener.files.add(wav(1));
        viewer.open();
        viewer.play(listener.files.get(0));
        // The first "end" is file 0's, whose onEndFile starts file 1. ended() then requires file
        // 1's "end" followed by "stopped".
        assertEquals("end", nextEvent());
        ended();
        // Index 1 shows next ran once; at the second end hasNext is false, so the list stops.
        assertEquals(1, listener.index);
        assertNoEnd("un sol onEndFile per fitxer");
    }
}
