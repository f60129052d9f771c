package edu.ub.prog2.utils;

import java.io.File;

/**
 * A component able to represent a folder of MediaFiles. An implementation of this
 * interface is in charge of maintaining a collection of objects, and of providing
 * access to them by index
 */
public interface InFileFolder {

    /**
     * Gets the number of MediaFiles in the folder
     * @return the number of MediaFiles in the folder
     */
    int getSize();

    /**
     * Add a file to the folder
     * @param file to add
     * @throws AppException If the file can't be added
     */
    void addFile(File file) throws AppException;

    /**
     * Remove a file from the folder
     * @param file to remove
     */
    void removeFile(File file);
    
    /**
     * get a file from the folder
     * @param i the index to the element into the folder
     * @return the file at that index
     */
    File getAt(int i);
    
    /**
     * removes all the MediaFiles of the folder
     */
    void clear();
    
    /**
     * Tells if the folder is full
     * @return true if the folder is full. false in other cases
     */
    boolean isFull();
    
    
}
