package com.seltaren.airtop.model;

import com.seltaren.log.Log2;

/**
* This class encapsulates Insession config info.
* 
*/

public class InsessionConfigureInfo {

	private String logPrefix = "InsessionConfigureInfo:";
	
    private static InsessionConfigureInfo instance = null;
    
    /**defaults. These may be overwritten */
    private int compressionLevel = 2;
    /**
     * These defaults last until setCompressionSettings, which replaces all three together.
     */
    private int imageQuality = 75;
    private boolean dynamicCompression = true;
    /**
     * -1 until setTileDimensions is called.
     */
    private int tileWidth = -1;
    private int tileHeight = -1;
    
    private InsessionConfigureInfo() {
    
    	Log2.debug(logPrefix + "InsessionConfigureInfo constructor");
    }
    
    /**
     * Returns instance of the insession config info object
     * @return
     */
    public static InsessionConfigureInfo getInstance() {
        // One instance for the app's lifetime; nothing here resets its values to the defaults.
        if (instance == null) {
            instance = new InsessionConfigureInfo();
        }
        return instance;
    }
    
    /**
     * Sets the compression settings.
     * @param compressionLvl
     * @param imageQltyInPercent
     * @param dynamicCmprsn
     */
    public void setCompressionSettings( int compressionLvl, int imageQltyInPercent, boolean dynamicCmprsn){
    	
    	Log2.debug(logPrefix + "setCompressionSettings");
        // Stored as given with no range check, unlike AirtopSettings.setQuality. The quality is a
        // percentage, for example 75.
        this.compressionLevel = compressionLvl;
        this.imageQuality = imageQltyInPercent;
        this.dynamicCompression = dynamicCmprsn;
    	
    }
    
    /**
     * Sets the tile settings.
     * @param tileW
     * @param tileH
     */
    public void setTileDimensions(int tileW, int tileH){
    	
    	Log2.debug(logPrefix + "setTileDimensions");
    	this.tileWidth = tileW;
    	this.tileHeight = tileH;
    }
    
    public int getCompressionLevel(){
    	return this.compressionLevel;
    }
    
    public int getImageQuality() {
    	return this.imageQuality;
    }
    
    public boolean isDynamicCompression() {
    	return this.dynamicCompression;
    }
    
    public int getTileWidth(){
    	return this.tileWidth;
    }
    
    public int getTileHeight(){
    	return this.tileHeight;
    }
}
