/*
 * Declares the operations a view can ask of its controller: adding video, audio and image entries,
 * listing the private and public repositories as strings, removing, sharing, playing or showing
 * entries by an int index, managing users, saving and loading data at a disk path, and controlling
 * the player window and playback. Most operations signal failure by throwing AppException.
 */
package edu.ub.prog2.utils;

import java.util.List;

/**
 * Interface entre la vista i el controlador
 * Permet a la vista demanar al controlador quines accions fer
 */
public interface InController {

    void addVideo(String name, String author, String url, float bytes, int frames, int fps, float duration) throws AppException;

    void addAudio(String name, String author, String url, String format,float duration, int bitrate) throws AppException;

    void addImage(String name, String url, int width, int height) throws AppException;

    /**
     * The two listing methods return List<String>, and unlike most methods here they declare no
     * AppException.
     */
    List<String> showPrivateRepository();

    List<String> showPublicRepository();

    void removeFile(int index) throws AppException;

    void addUser(String name, String password) throws AppException;

    boolean existUser(String name);

    void playMediaFile(int index) throws AppException;

    void shareMediaFile(int index) throws AppException;

    void saveDataDisk(String diskPath) throws AppException;

    void loadDataDisk(String diskPath) throws AppException;

    void openWindowPlayer();

    void closeWindowPlayer() throws AppException;

    void showMediaFile(int indexMediaFile, int seconds) throws AppException;

    void playPrivateRepositoy() throws AppException;

    void playPublicRepositoy() throws AppException;

    /**
     * Resume, pause, stop and skip act on the current playback, and each may report failure by
     * throwing AppException.
     */
    void resumePlayback() throws AppException;

    void pausePlayback() throws AppException;

    void stopPlayback() throws AppException;

    void skipPlayback() throws AppException;

}
