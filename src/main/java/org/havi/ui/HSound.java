package org.havi.ui;

import com.britetec.AudioDataSource;
import com.cl.bdj.helper.BDJVFSHelper;
import com.prinerex.Logger2;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.IncompatibleSourceException;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Time;

/**
 *org.havi.ui.HSound
*/

public class HSound{
	/**
	 * Null means nothing is loaded, so play, loop and stop do nothing until a load succeeds.
	 */
	private Player player;
	private boolean looping = false;//是循环撒放
	private MediaControllerListenerImp listener = new MediaControllerListenerImp();//监听播放的状态

	/**
	 * constructor of HSound
	 */
    public HSound(){}	

	/**
	 * releases the sound player and its associated resources
	 */
	public void dispose(){
		// The listener is detached before stopping and closing, so no end-of-media callback can
		// restart a player that is being closed. Clearing the field makes later calls do nothing.
		if( this.player != null){
			this.player.removeControllerListener(this.listener);
			this.player.stop();
			this.player.close();
			this.player = null;
		}
	}
	/**
	 * Any earlier player is released first. If no player can be created, the field stays null and
	 * the NoPlayerException is passed on as the cause of an IOException.
	 */
	public void load(URL url) throws IOException, SecurityException{
		dispose();
		try {
			this.player = Manager.createPlayer( url );
		}
		catch( NoPlayerException e){
			IOException ie = new IOException();
			ie.initCause(e);  
			throw ie;
		}	
	}

	/**
	 * loads from the given pathname and associates with the HSound.
	 * @param name the pathname from within which the HSound is to be loaded
	 */
	public void load(String name) throws IOException, SecurityException{
		   dispose();
		   String file_new = null;
		   String mount_point = "";
		   String bd_mount_point = "";
		   String hdd_mount_point = "";
		   
		   // A leading separator is removed and then tested both with and without it, so "/x" and
		   // "x" match a storage root the same way.
		   if(name.startsWith(File.separator)){
			   name = name.substring(1);
		   }
		   bd_mount_point = BDJVFSHelper.getInstance().getStorageRoot(2);
		   hdd_mount_point = BDJVFSHelper.getInstance().getStorageRoot(3);
		   mount_point = BDJVFSHelper.getInstance().getStorageRoot(1);

		   if ((null != mount_point && (File.separator+name).startsWith(mount_point)) ||
			   (null != mount_point && name.startsWith(mount_point)) ||
			   (null != bd_mount_point && (File.separator+name).startsWith(bd_mount_point)) ||
			   (null != bd_mount_point && name.startsWith(bd_mount_point)) ||
			   (null != hdd_mount_point && (File.separator+name).startsWith(hdd_mount_point)) ||
			   (null != hdd_mount_point && name.startsWith(hdd_mount_point)))
		   {
		   		file_new = (File.separator+name);
		   }
		   else
		   {
		   		File f = new File(name);
		   		file_new = "//"+new File(sun.io.FileMapper.getMappedPath(f)).getAbsolutePath();	
		   }

		   file_new = "file:"+file_new;
		   URL url = new URL(file_new);
		
		   load(url);
	}

	/**
	 * starts playing the HSound in a loop
	 */
	public void loop(){
		// The looping flag is set before start, so the listener restarts playback from time 0 at
		// the end of the media.
		if( this.player != null){
			this.looping = true;
			this.player.addControllerListener(this.listener);
			this.player.start();
		}
	}

 	/**
 	 * starts playing the HSound once
 	 */
	public void play(){
		if( this.player != null){
			this.looping = false;
			this.player.addControllerListener(this.listener);
			this.player.start();
		}
	}

	/**
	 * sets the data of the HSound to be that of the given byte array.
	 * @param data the desired sound data
	 */
	public void set(byte[] data) throws IncompatibleSourceException{
		// dispose always leaves player null, so a player is first created from the fixed name
		// below and its source is then swapped for the byte data. Load failures come out as
		// IllegalArgumentException and source failures as IncompatibleSourceException.
		if( data == null){
			throw new IllegalArgumentException();
		}
		this.dispose();

		if( this.player == null){
			try	{
				this.load("AUDIO_SOURCE_SETTING");
			}
			catch( IOException ie){
				throw new IllegalArgumentException( ie.getMessage());
			}
		}
		this.player.stop();
		AudioDataSource mediaDataSource = new AudioDataSource(){
			protected String getSourceProtocol(){
				return "AudioByte";
			}
		};
		mediaDataSource.setLocator(new MediaLocator("AudioByte://AudioSoundData"));
		mediaDataSource.setSourceByte(data);
		try{
			this.player.setSource( mediaDataSource);		
		}
		catch( IOException ie){
			Logger2.printStackTrace(ie.getStackTrace());
			throw new IncompatibleSourceException("IOException = " + ie.getMessage());
		}
	}

	/**
	 * stops the HSound from playing if it is currently playing. The Media Time
	 * will be preserved.
	 */
	public void stop(){
		if( this.player != null){
			this.player.removeControllerListener(this.listener);
			this.player.stop();
		}
	}

	/**
	 * At end of media it rewinds and restarts when looping; otherwise stop detaches this listener.
	 */
	private class MediaControllerListenerImp implements ControllerListener{ // 触发播放事件
		public void controllerUpdate( ControllerEvent ce){
			if( ce instanceof EndOfMediaEvent){
				if( HSound.this.looping){
					HSound.this.player.setMediaTime(new Time(0));
					HSound.this.player.start();
				}
				else{
					HSound.this.stop();
				}
			}
		}
	} // End of MediaControllerListenerImp class
} // End of HSound class
