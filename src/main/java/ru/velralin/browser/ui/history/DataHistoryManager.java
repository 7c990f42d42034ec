/*
 * Loads browsing-history rows through the history content provider, turns each into a HistoryData,
 * and can rebuild the list into a display sequence with day headers and per-domain site headers. A
 * single instance, created lazily by the holder class, shares one StringBuilder that
 * getHistoryDataList clears and refills for the sort order, the selection and each LIKE argument,
 * which is why that method is synchronized. Queries and clearHistory both restrict rows to item
 * type 0, while deleteById removes one row by its _ID. prepareGroup relies on the newest-first
 * order that getHistoryDataList produces, in which rows from the same day are contiguous.
 */
package ru.velralin.browser.ui.history;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.net.MalformedURLException;
import java.util.ArrayList;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.db.CfgSql.Tables;
import app.database.HistoryColumn;
import ru.velralin.browser.db.history.DataHistoryProvider;
import ru.velralin.browser.util.DateUtil;
import ru.velralin.browser.util.Utils;

public class DataHistoryManager {
	/**
	 * Each prefix feeds one "LIKE ?" placeholder in the URL filter, so these four entries must
	 * stay in step with the four URL clauses built in getHistoryDataList.
	 */
	private String[] PREFIX_WHERE_ARG = {"http://", "https://", "http://www.", "https://www."};
	
	/**
	 * Shared scratch buffer; every use must start with cleanStrBuilder, or the new text is
	 * appended to the previous clause.
	 */
	StringBuilder mStrB;
	private static final boolean IS_DEBUG = false;
	
	private  DataHistoryManager(){
		init();
	}
	

	public static DataHistoryManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
	
	/**
	 * The JVM initialises this holder class only on first access to getInstance, so the instance
	 * is created lazily and once without explicit locking.
	 */
	private static class InstanceHolder {
        private static final DataHistoryManager INSTANCE = new DataHistoryManager();
    }
	
	private void init(){
		mStrB = new StringBuilder(50);
	}
	
	
	private void cleanStrBuilder(){
		mStrB.delete(0, mStrB.length());
	}
	
	/**
	 * Removes the single provider row whose _ID equals localRowId, the value kept in
	 * HistoryData.getTableId; no item-type filter applies here.
	 */
	public void deleteById(long localRowId){
		
		ContentResolver cr = KMApplication.getAppContext().getContentResolver();
		Uri mUri = ContentUris.withAppendedId(DataHistoryProvider.CONTENT_URI,
				localRowId);
		cr.delete(mUri, null, null);
	}
	
    public synchronized ArrayList<HistoryData> getHistoryDataList(String pWhereArgValue, int pLimit){
    	return getHistoryDataList(pWhereArgValue, pLimit, false);
    }
	
    
	
    /**
     * Returns rows newest first. pLimit 0 means no limit, a positive value becomes a LIMIT clause,
     * and a negative value throws. With pIsPrepareGroups true the same list is then expanded in
     * place with header entries by prepareGroup.
     */
    public synchronized ArrayList<HistoryData> getHistoryDataList(String pWhereArgValue, int pLimit, boolean pIsPrepareGroups){
        if(pLimit < 0){
            throw new IllegalArgumentException("Limit must be greater than zero");
        }
        
        Cursor c = null;
        cleanStrBuilder();
        final ArrayList<HistoryData> lResult = new ArrayList<HistoryData>();
        final ContentResolver cr = KMApplication.getAppContext().getContentResolver();
        final String lSortOrder;
        String lWhereClause = null;
        String[] lWhereArgs = null;
        
        // The LIMIT travels inside the sort-order string, e.g. a limit of 20 gives "<date column>
        // DESC LIMIT 20".
        if(pLimit == 0){
            lSortOrder = mStrB
                    .append(HistoryColumn.DATE)
                    .append(" DESC")
                    .toString();
        }else{
            lSortOrder = mStrB
                    .append(HistoryColumn.DATE)
                    .append(" DESC")
                    .append(" LIMIT ").append(pLimit)
                    .toString();
        }
        
        if(pWhereArgValue != null){
	        final String lOrWithQuestion = " LIKE ? OR "; 
	        // toString has already copied the sort order, so the buffer can be cleared and reused
	        // for the selection.
	        cleanStrBuilder();
	        lWhereClause = mStrB.append(" ( ")
	                .append(HistoryColumn.URL.toString())
	                .append(lOrWithQuestion)
	                .append(HistoryColumn.URL.toString())
	                .append(lOrWithQuestion)
	                .append(HistoryColumn.URL.toString())
	                .append(lOrWithQuestion)
	                .append(HistoryColumn.URL.toString())
	                .append(" LIKE ? ")
	            .append(" ) AND ")
	            .append(HistoryColumn.ITEM_TYPE.toString())
	            .append(" = ? ")
	                .toString();
	        
	        final int lMaxLenght = PREFIX_WHERE_ARG.length + 1;
	        lWhereArgs = new String[lMaxLenght];
	        
	        for(int i=0; i < PREFIX_WHERE_ARG.length; i++){
                cleanStrBuilder();
                if(i+1 < PREFIX_WHERE_ARG.length){
                    lWhereArgs[i] = mStrB.append(PREFIX_WHERE_ARG[i]).append(pWhereArgValue).append("%").toString();
                }else{
                    lWhereArgs[i] = mStrB.append(PREFIX_WHERE_ARG[i]).append(pWhereArgValue).append("%").toString();
                }
            }
	        // The last placeholder, the item-type test, gets "0", the same value clearHistory
	        // deletes by.
	        lWhereArgs[PREFIX_WHERE_ARG.length] = "0";
        } else {
        	cleanStrBuilder();
	        lWhereClause = mStrB 
            		.append(HistoryColumn.ITEM_TYPE.toString())
            		.append(" = ? ")
                .toString();
	        
	        lWhereArgs = new String[]{String.valueOf(0)};
        }
        try{
            
            // The cursor is closed in the finally block even if reading a row throws.
            c = cr.query(DataHistoryProvider.CONTENT_URI, Tables.HISTORY.getColumnsNameArray(), 
            		lWhereClause, 
            		lWhereArgs,
                    lSortOrder);
            
            while(c.moveToNext()){

            	boolean isNotAddItem = false;

                final HistoryData lHistoryData = new HistoryData();
                
                lHistoryData.setTableId(c.getLong(c.getColumnIndex(HistoryColumn._ID
                    .toString())));
                
                lHistoryData.setTitle(c.getString(c.getColumnIndex(HistoryColumn.TITLE
                    .toString())));
                
                lHistoryData.setUrl(c.getString(c.getColumnIndex(HistoryColumn.URL
                    .toString())));
                
                lHistoryData.setLastDateVisited(c.getLong(
                        c.getColumnIndex(HistoryColumn.DATE
                    .toString())));
                lHistoryData.setUserIntered(0);
                
                lHistoryData.setVisits(c.getInt(
                        c.getColumnIndex(HistoryColumn.VISITS
                        .toString())));
                
                // Truncating to the start of the day lets prepareGroup compare days with plain
                // equality.
                lHistoryData.setStartDayOfDateVisited(DateUtil.getStartOfDay(lHistoryData.getLastDateVisited()));
                
                lHistoryData.setTypeHistoryData(TypeHistoryData.NORMAL_ITEM);
                
                // A URL from which no domain can be parsed drops the row entirely, so the result
                // can hold fewer items than pLimit.
                try {
					lHistoryData.setDomainName(Utils.getDomainName(lHistoryData.getUrl()));
				} catch (MalformedURLException e) {
					if(lHistoryData != null){
						Log.e("Bad Url = [%s]", lHistoryData.getUrl());
					}
					isNotAddItem = true;
					e.printStackTrace();
				}
                
                if(!isNotAddItem){
                	lHistoryData.setShowChildOfDomenItem(true);
 
                	// Favicons are not decoded for URLs containing the search-query path checked
                	// here, so such items keep a null favicon; other rows decode only when the
                	// blob is non-null.
                	if(!lHistoryData.getUrl().toLowerCase().contains("velralin.ru/search?q=")) {
                        byte[] lImage = c.getBlob(c.getColumnIndex(HistoryColumn.FAVICON.toString()));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        if (lImage != null) {
                            lHistoryData.setFavicon(BitmapFactory.decodeByteArray(lImage, 0, lImage.length, options));
                        }
                    }
                	
                	lResult.add(lHistoryData);
                }
                 
            }
            
        }finally{
            if(c != null){
                c.close();
            }
        }

        if(pIsPrepareGroups){
            prepareGroup(lResult);
        }
        
        return lResult;
    }
    
    /**
     * Rewrites pArray in place in two passes. The first inserts a DATE_HEADER before the first
     * NORMAL_ITEM of each new day value; the second inserts a SITE_HEADER before each run of two
     * or more consecutive same-domain items (case-insensitive) within a day and marks that run's
     * items as in the group.
     */
    void prepareGroup(ArrayList<HistoryData> pArray){       
        
        long lastGroupDate = -1;
        String lastGroupDomen = null;
        
        ArrayList<ArrayList<HistoryData>> lArrayForSort = new ArrayList<ArrayList<HistoryData>>();
        
        ArrayList<HistoryData> lArrayTemp = null;
        
        // pArray.size() is re-read on every step because inserts grow the list; after an insert at
        // i, index i holds the header and the original item moves to i+1, where its day already
        // equals lastGroupDate, so no second header is added.
        for(int i=0; i < pArray.size(); i++){           
            if((pArray.get(i).getTypeHistoryData() == TypeHistoryData.NORMAL_ITEM) 
                    && (pArray.get(i).getStartDayOfDateVisited() != lastGroupDate)){
                
                lastGroupDate = pArray.get(i).getStartDayOfDateVisited();
                HistoryData lHistoryData = new HistoryData();
                lHistoryData.setStartDayOfDateVisited(lastGroupDate);
                lHistoryData.setTypeHistoryData(TypeHistoryData.DATE_HEADER);
                lHistoryData.setDomainName(pArray.get(i).getDomainName());
                lHistoryData.setUrl(pArray.get(i).getDomainName());
                pArray.add(i, lHistoryData);
            }
            
            if(pArray.get(i).getTypeHistoryData() == TypeHistoryData.DATE_HEADER){
                if(lArrayTemp != null){
                    lArrayForSort.add(lArrayTemp);
                }  
                lArrayTemp = new ArrayList<HistoryData>();
            }   
            lArrayTemp.add(pArray.get(i));
        }
        
        for(int i=0; i < pArray.size(); i++){

            // A day header ends any domain run, so the same domain on two different days gets two
            // site headers.
            if(pArray.get(i).getTypeHistoryData() == TypeHistoryData.DATE_HEADER){
                lastGroupDomen = null;
            }

            if(pArray.get(i).getTypeHistoryData() == TypeHistoryData.NORMAL_ITEM){

                if(lastGroupDomen != null && pArray.get(i).getDomainName().equalsIgnoreCase(lastGroupDomen)){
                    pArray.get(i).setInGroupDomen(true);
                }else{
                    lastGroupDomen = null;
                }
                
                // Example: [day, a.com, a.com, b.com] becomes [day, site a.com, a.com, a.com,
                // b.com], with both a.com items marked as in the group; the lone b.com gets no
                // header.
                if(!pArray.get(i).getDomainName().equalsIgnoreCase(lastGroupDomen) //не разбили группу
                        //следующий элемент по счету
                        && (i + 1) < pArray.size()
                        //элементы не null
                        && pArray.get(i) != null 
                        && pArray.get(i + 1) != null 
                        //есть данные
                        && pArray.get(i).getDomainName() != null 
                        && pArray.get(i + 1).getDomainName() != null
                        //домены совпадают
                        && pArray.get(i + 1).getTypeHistoryData() == TypeHistoryData.NORMAL_ITEM
                        && pArray.get(i).getDomainName().equalsIgnoreCase(pArray.get(i + 1).getDomainName())){
                    
                    lastGroupDomen = pArray.get(i).getDomainName();
                    pArray.get(i).setInGroupDomen(true);
                    HistoryData lHistoryData = new HistoryData();
                    lHistoryData.setUrl(pArray.get(i).getDomainName());
                    lHistoryData.setDomainName(pArray.get(i).getDomainName());
                    lHistoryData.setTypeHistoryData(TypeHistoryData.SITE_HEADER);
                    lHistoryData.setShowChildOfDomenItem(true);
                    // The header takes its favicon from the second item of the run.
                    lHistoryData.setFavicon(pArray.get(i + 1).getFavicon());
                    pArray.add(i, lHistoryData);
                    // After the insert the current item sits at i+1; this increment plus the loop
                    // step moves on to the next item, which the first branch then marks as in the
                    // group.
                    i++;
                }
            }           
        }       
    }

    /**
     * Deletes every row with item type 0, exactly the set the queries read; rows of other types
     * are kept.
     */
    public void clearHistory(){
        ContentResolver cr = KMApplication.getAppContext().getContentResolver();
        String lWhereClause = 
                new StringBuilder(HistoryColumn.ITEM_TYPE.toString())
                .append(" = ? ").toString();
        String[] lWhereArgs = new String[]{String.valueOf(0)};
        cr.delete(DataHistoryProvider.CONTENT_URI, lWhereClause, lWhereArgs);
    }
	
}
