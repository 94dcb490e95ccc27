/*
 * Loads queued map tile files one at a time away from the UI thread. start takes the first queued
 * tile that lies on screen, and a ConvertMapTask on convertTimer loads its bitmap from
 * DbInterface. The task posts a ConvertMapOkRunnable to the UI handler, which passes the bitmap to
 * MapControl at the tile's screen position, trims the queue and schedules the next visible tile.
 * init must run before start; logout stops the timer and so ends the chain. bIsConverting keeps
 * start from beginning a second chain.
 */
package com.melleren.somewhere.gui.radar;

import android.graphics.Bitmap;

import com.melleren.somewhere.pl.WCLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GetMapImgEngine {
	 /** List of file names, which need to be got , used to support Multi-threaded about getting map file */
    private List<String> mapConvertFileNameList;
	private Timer convertTimer = null;
	private ConvertMapTask convertMapTask = null;
	ConvertMapOkRunnable convertMapOkRunnable = null;
	private boolean bIsConverting = false;

	private RadarView view = null;
	/**
	 * Outputs of needToConvertFile for the tile at the queue head; the runnable later reads mapX
	 * and mapY to place that tile's bitmap.
	 */
	Int mapX = new Int(0);
    Int mapY = new Int(0);
    StringBuffer fileName = new StringBuffer(200);
	

	public GetMapImgEngine(RadarView view) {
		this.view = view;
		mapConvertFileNameList = new LinkedList<String>();
	}

	public void addMapFileName(String mapFileName) {
		// A name is queued only once; duplicates are found by an exact string comparison over the
		// whole list.
		boolean inConlist = false;
		int count = mapConvertFileNameList.size();
		for (int i = 0; i < count; ++i) {
			String fileName = mapConvertFileNameList.get(i);
			if( fileName.compareTo(mapFileName) == 0 )  {
				inConlist = true;
				break;
			}
		}
		if( !inConlist ) {
			mapConvertFileNameList.add( mapFileName );
		}
	}

	/** A asynchronous task, get map file */
	private class ConvertMapTask extends TimerTask {
		String mapFileName = null;

		public ConvertMapTask(String mapFileName) {
			this.mapFileName = new String(mapFileName);
		}

		@Override
		public void run() {
			Bitmap mapBitmp = null;
	        try{
         	   mapBitmp = view.getBl().getDbInterface().getMap(mapFileName);
            } catch (Exception ex) {
         	   WCLog.Log(ex.getMessage());
            }
            convertMapOkRunnable = new ConvertMapOkRunnable(mapBitmp);
            view.getUi().postRunnableToHandler(convertMapOkRunnable);
		}
		
	}

	/** UI-thread handler to process map file */
	private class ConvertMapOkRunnable implements Runnable {
		private Bitmap bmp = null;

		ConvertMapOkRunnable(Bitmap b) {
			if (b != null)
				bmp = Bitmap.createBitmap(b);
		}

		@Override
		public void run() {
			if (bmp != null) {
				view.getMapControl().notifyBitmapCompletion(bmp, mapX.value, mapY.value);
			}
			int size = mapConvertFileNameList.size();
			if (size > 0) {
				// The head tile is always removed; above (countX+2)*(countY+2) entries more are
				// dropped, e.g. countX 4, countY 6 gives a limit of 48, so a size of 50 removes 3.
				int cleanUpCount = 1;
				if (size > (view.getScreenBmpCountX() + 2)
						* (view.getScreenBmpCountY() + 2)) {
					cleanUpCount = size
							- (view.getScreenBmpCountX() + 2)
							* (view.getScreenBmpCountY() + 2) + 1;
				}
				for (int i = 0; i < cleanUpCount; i++) {
					mapConvertFileNameList.remove(0);
				}
			}

			if (mapConvertFileNameList.size() > 0) {
				// After logout the timer is null, so the chain stops even when tiles remain.
				bIsConverting = convertTimer != null && needToConvertFile();
				if (bIsConverting) {
					if (convertMapTask != null)
						convertMapTask.cancel();
					convertMapTask = new ConvertMapTask(fileName.toString());
					convertTimer.schedule(convertMapTask, 10);
				}
			} else {
				bIsConverting = false;
				view.loadHelp();
			}
		}
	}

	public void start() {
		// Does nothing while a chain is running or the queue is empty; it needs init to have
		// created the timer.
		if (!bIsConverting && mapConvertFileNameList.size() > 0) {
			bIsConverting = needToConvertFile();
			if (bIsConverting) {
				if (convertMapTask != null)
					convertMapTask.cancel();
				convertMapTask = new ConvertMapTask(fileName.toString());
				convertTimer.schedule(convertMapTask, 10);
			}
		}
	}

	public void clear() {
		if (bIsConverting) {
			convertMapTask.cancel();
			convertMapTask = null;
		}
		mapConvertFileNameList.clear();
		bIsConverting = false;
	}

	public boolean isConverting() {
		return bIsConverting;
	}

	public void init() {
		if (null == convertTimer) {
			convertTimer = new Timer();
		}
	}

	public void logout() {
		convertTimer.cancel();
		convertTimer = null;
		bIsConverting = false;
	}
	
	/**
     * 检查有没有在屏幕显示坐标范围内的地图
     * @return 如果有需要处理的地图，返回true，并设定输出参数（mapX，mapY，fileName）
     */
	private boolean needToConvertFile() {
		for (;;) {
			if (mapConvertFileNameList.size() <= 0) {
				return false;
			}
			fileName.delete(0, fileName.length());
			fileName.append(mapConvertFileNameList.get(0));
			view.getScreenXYByMapFileName(fileName.toString(), mapX, mapY);

			// A tile counts as visible if any corner of the 120 × 160 rectangle at its screen
			// position lies on screen.
			if (view.ptIsInScreen(mapX.value, mapY.value)
					|| view.ptIsInScreen(mapX.value + 120, mapY.value + 160)
					|| view.ptIsInScreen(mapX.value + 120, mapY.value)
					|| view.ptIsInScreen(mapX.value, mapY.value + 160)) {
				return true;
			}

			// Off-screen tiles are dropped from the queue; loadHelp is called as soon as the queue
			// becomes empty.
			mapX.value = 0;
            mapY.value = 0;
            mapConvertFileNameList.remove(0);
			if (mapConvertFileNameList.size() <= 0) {
				view.loadHelp();
			}
		}
	}

}
