/*
 * Plain bean: each getter and setter returns or stores its field unchanged, with no checks, and
 * the icon Bitmap is held by reference. MainPageHandler matches getDatabaseId against bookmark ids
 * when deleting a tile, so it must hold the stored row's id.
 */
package ru.velralin.browser.ui.mainpage;

import android.graphics.Bitmap;

/**
 * One start-page tile as stored in the history provider; a database id of -1 marks a tile not stored yet.
 */
public class TileData
{
	/**
	 * The -1 default stays until setDatabaseId is called.
	 */
	private long mDatabaseId = -1L;
	private int mOrderNumber;
	private int mBgColor;
	private String mTitle;
	private String mUrl;
	private TileType mType;
	private Bitmap mIcon;
	private int mTileId;
	
	public long getDatabaseId()
	{
		return mDatabaseId;
	}
	
	public void setDatabaseId(long databaseId)
	{
		mDatabaseId = databaseId;
	}
	
	public int getOrderNumber()
	{
		return mOrderNumber;
	}
	
	public void setOrderNumber(int orderNumber)
	{
		mOrderNumber = orderNumber;
	}
	
	public int getBgColor()
	{
		return mBgColor;
	}
	
	public void setBgColor(int bgColor)
	{
		mBgColor = bgColor;
	}
	
	public String getTitle()
	{
		return mTitle;
	}
	
	public void setTitle(String title)
	{
		mTitle = title;
	}
	
	public String getUrl()
	{
		return mUrl;
	}
	
	public void setUrl(String url)
	{
		mUrl = url;
	}
	
	public TileType getType()
	{
		return mType;
	}
	
	public void setType(TileType type)
	{
		mType = type;
	}
	
	public Bitmap getIcon()
	{
		return mIcon;
	}
	
	public void setIcon(Bitmap icon)
	{
		mIcon = icon;
	}
	
	public int getTileId()
	{
		return mTileId;
	}
	
	public void setTileId(int tileId)
	{
		mTileId = tileId;
	}
}
