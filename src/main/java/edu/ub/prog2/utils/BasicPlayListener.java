package edu.ub.prog2.utils;

import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;

/**
 * Listener del reporudctor amb la idea de poder notificar un event al controlador i
 * que aquest executi una altre acció en resposta
 */
public abstract class BasicPlayListener extends MediaPlayerEventAdapter {

    @Override
    public void finished(MediaPlayer mediaPlayer) {
        // Runs on every finished event; the subclass decides in onEndFile whether to advance with
        // hasNext and next.
        onEndFile();
    }

    /**.
     * Es cridada quan s'acaba un fitxr de vídeo
     */
    protected abstract void onEndFile();

    /**
     * Es cridada per fer next del iterador de la cassista.
     */
    protected abstract void next();

    /**
     * Es cridada per notificar-li si hi ha un altre video
     * @return true si hi ha més elemts al iterador de la cassista. false en altre cas.
     */
    protected abstract boolean hasNext();

}
