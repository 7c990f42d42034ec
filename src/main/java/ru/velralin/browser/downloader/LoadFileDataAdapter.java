/*
 * Shows the shared download list in a ListView and drives the per-row reload and delete actions.
 * Rows come from StorageLoadFileData by position, not from the ArrayAdapter's own list, so
 * getCount, getItem and getView all read the storage. One row at a time can be marked for deletion
 * through setIndexPreparedItemForDelete; getView then shows cancel and delete buttons for it, and
 * the delete and cancel listeners clear the mark. As an Observer, update() posts to a Handler so
 * the refresh runs on the adapter's thread, and every refresh also notifies the
 * OnDataUpdatedListener.
 */
package ru.velralin.browser.downloader;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.R;
import app.browser.core.DownloadHandler;
import app.download.db.DownloadRequest;
import ru.velralin.browser.storage.ImageTypeFilesStorage;
import ru.velralin.browser.ui.OnDataUpdatedListener;
import ru.velralin.browser.util.DateUtil;
import ru.velralin.browser.util.Files;
import app.util2.RelativeDay;

/**
 * Адаптер списка загрузок
 */
public class LoadFileDataAdapter extends ArrayAdapter<LoadFileData> implements Observer {

    /**
     * Значение по умолчанию для переменной индекса предподготовленного элемента для удаления
     */
    public static final int INDEX_PREPARED_DEFAULT_VALUE = -1;

    /**
     * Номер элемента в списке, который подготовлен к удалению
     */
    private int mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;

    /**
     * Запись, которая подготовлена к удалению
     */
    private LoadFileData mItemPreparedForDelete = null;

    /**
     * Используется как параметр для создания макета
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Хранилище данных о загрузках
     */
    private StorageLoadFileData mStorageLoadFileData;

    /**
     * Обработчик кнопки повторной загрузки
     */
    private OnClickListener mOnReloadClickListener;

    /**
     * Обработчик кнопки отмены удаления
     */
    private OnClickListener mOnCancelClickListener;

    /**
     * Обработчик кнопки удаления файла и записи
     */
    private OnClickListener mOnDeleteClickListener;

    /**
     * A single buffer reused by getView for each row's size-and-date line; it is cleared at the
     * start of each use.
     */
    private StringBuilder mSb = new StringBuilder(25);

    private Handler mHandler;

    private OnDataUpdatedListener mOnDataUpdatedListener = null;

    public LoadFileDataAdapter(Context pContext, int pResource, OnDataUpdatedListener pOnDataUpdatedListener) {
        super(pContext, pResource);

        mOnDataUpdatedListener = pOnDataUpdatedListener;

        init(pContext);

        // The Handler binds to the looper of the thread that builds the adapter, so refreshes
        // requested through update() run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
            }
        };
    }

    private void init(Context pContext) {

        // The three click listeners are created once and shared by every inflated row.
        mLayoutInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStorageLoadFileData = StorageLoadFileData.getInstance();

        // для удаления файла с устройства
        mOnDeleteClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion needs both the index and the captured entry; the entry, not the index,
                // decides what is removed.
                if (mIndexPreparedItemForDelete != INDEX_PREPARED_DEFAULT_VALUE && mItemPreparedForDelete != null) {
                    DownloadManager lDownloadManager = (DownloadManager) KMApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);

                    long id = mItemPreparedForDelete.getId();
                    // The download record is removed first, then the marked storage entry, and
                    // the storage is saved.
                    lDownloadManager.remove(id);

                    // The entry is removed from storage and saved, and only then is the mark
                    // cleared and the list redrawn.
                    mStorageLoadFileData.remove(mItemPreparedForDelete);
                    mStorageLoadFileData.saveData();
                    mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
                    mItemPreparedForDelete = null;
                    notifyDataSetChanged();
                }
            }
        };

        // для отмены удаления файла с устройства
        mOnCancelClickListener = new OnClickListener() {

            @Override
            public void onClick(View pV) {
                // Cancelling only clears the mark; storage is untouched.
                mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
                mItemPreparedForDelete = null;
                notifyDataSetChanged();
            }
        };


        // Нажатие на обновления файла
        mOnReloadClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // getView sets each row's reload icon tag to its LoadFileData; an untagged view is
                // ignored.
                if (v.getTag() != null && (v.getTag() instanceof LoadFileData)) {
                    // Нам передали данные с тегом. Всё в порядке можно обновлять.
                    LoadFileData lItem = (LoadFileData) v.getTag();
                    reloadFile(lItem);
                }
            }
        };
    }

    /**
     * Перезагрузить файл
     * Защита на null
     * @param pLoadFileData объект, который хранит в себе ссылку, файл
     */
    public void reloadFile(LoadFileData pLoadFileData) {
        // The link is read first, because the entry is dropped from the manager and from storage
        // before the new download starts.
        if (pLoadFileData != null) {
            // Тут удалить файл и его запись из базы сделанное DownloadManager'ом
            String lUri = pLoadFileData.getLink();

            DownloadManager lDownloadManager = (DownloadManager) KMApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
            lDownloadManager.remove(pLoadFileData.getId());
            mStorageLoadFileData.remove(pLoadFileData);

            notifyDataSetChanged();

            new DownloadHandler() {}.startDownload(KMApplication.getAppContext(), new DownloadRequest(lUri, "Android", null, null, null));
        }
    }

    /**
     * Перезагрузить файл
     * Защита на null
     * @param pPosition позиция элемента в списке
     */
    public void reloadFile(int pPosition) {
        // A null entry returned for the position is ignored by the overload it is passed to.
        LoadFileData lLoadFileData = mStorageLoadFileData.getLoadFileDataByPosition(pPosition);
        reloadFile(lLoadFileData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View lView = convertView;
        ViewHolderDownload lHolder;

        // A recycled view is reused only if it is this item layout's root; listeners are attached
        // only when a row is inflated.
        if ((lView == null) || (lView.getId() != R.id.load_file_data_item_root_layout)) {
            Log.d("Create a new holder");

            lView = mLayoutInflater.inflate(R.layout.item_load_file_data, parent, false);
            lHolder = setViewHolderToView(lView);

            if (mOnReloadClickListener != null) {
                lHolder.reloadImage.setOnClickListener(mOnReloadClickListener);
            }
            if (mOnCancelClickListener != null) {
                lHolder.buttonCancel.setOnClickListener(mOnCancelClickListener);
            }
            if (mOnDeleteClickListener != null) {
                lHolder.buttonDelete.setOnClickListener(mOnDeleteClickListener);
            }
        } else {
            Log.d("Use an old holder");
            lHolder = (ViewHolderDownload) lView.getTag();
        }

        // На его основе заполним отображение на экране.
        LoadFileData lEntry = mStorageLoadFileData.getLoadFileDataByPosition(position);

        String lTitle = lEntry.getTitle();
        setUpRightItem(lHolder, lEntry);

        lHolder.nameFile.setText(lTitle);
        lHolder.iconImage.setImageBitmap(ImageTypeFilesStorage.getInstance().getImage(lEntry.getTypeFile()));

        // Builds text such as the readable size, a separator, then a relative day name for today,
        // yesterday or the day before, or else a day-and-month date.
        mSb.delete(0, mSb.length());
        mSb.append(Files.humanReadableByteCount(lEntry.getTotalSizeBytes(), true)).append(" - ");

        Date lDate = new Date(lEntry.getTimeStamp());
        RelativeDay lRelative = DateUtil.getRelativeDay(lDate);
        if (lRelative == RelativeDay.TODAY || lRelative == RelativeDay.YESTERDAY || lRelative == RelativeDay.DAY_BEFORE_YESTERDAY) {
            mSb.append(lRelative.toString());
        } else {
            mSb.append(DateUtil.getFormat_dd_MMMM(lDate));
        }

        lHolder.descFile.setText(mSb.toString());
        // The row's entry is stored on the icon so the reload listener knows which download to
        // restart.
        lHolder.reloadImage.setTag(lEntry);

        // The marked row swaps its main line for the delete line and shows the cancel and delete
        // buttons.
        if (mIndexPreparedItemForDelete == position) {
            lHolder.layoutButtonCancelDelete.setVisibility(View.VISIBLE);
            lHolder.line_main.setVisibility(View.GONE);
            lHolder.line_delete.setVisibility(View.VISIBLE); // Идёт за кнопками удаления
        } else {
            lHolder.layoutButtonCancelDelete.setVisibility(View.GONE);
            lHolder.line_delete.setVisibility(View.GONE);
            lHolder.line_main.setVisibility(View.VISIBLE);
        }

        // The row just above the marked one also shows the delete line: with row 3 marked, row 2
        // does; with no mark (-1), -2 matches no position.
        if ((mIndexPreparedItemForDelete - 1) == position) {
            lHolder.line_delete.setVisibility(View.VISIBLE); // Идёт за предыдущим пунктом
        }

        return lView;
    }

    /**
     * Reads from storage so that it stays consistent with getView and getCount.
     */
    @Override
    public LoadFileData getItem(int position) {
        return mStorageLoadFileData.getLoadFileDataByPosition(position);
    }

    /**
     * READY hides the reload icon but keeps its space, LOADING shows the progress frame, and every
     * other state shows the reload icon.
     */
    void setUpRightItem(ViewHolderDownload pHolder, LoadFileData pEntry) {
        if (pEntry.getType() == TypesLoadedFile.READY) {
            pHolder.reloadImage.setVisibility(View.INVISIBLE);
            pHolder.progressBarFrame.setVisibility(View.GONE);
        } else if (pEntry.getType() == TypesLoadedFile.LOADING) {
            pHolder.reloadImage.setVisibility(View.GONE);
            pHolder.progressBarFrame.setVisibility(View.VISIBLE);
        } else {
            pHolder.reloadImage.setVisibility(View.VISIBLE);
            pHolder.progressBarFrame.setVisibility(View.GONE);
        }
    }

    /**
     * The holder is stored as the view's tag, which getView reads back when it reuses the row.
     */
    private ViewHolderDownload setViewHolderToView(View pView) {
        // Здесь создаем новый элемент ViewHolder.
        // По сути, мы кэшируем ссылки на виджеты.
        ViewHolderDownload lHolder = new ViewHolderDownload();

        lHolder.nameFile = (TextView) pView.findViewById(R.id.load_file_data_item_name);
        lHolder.descFile = (TextView) pView.findViewById(R.id.load_file_data_item_description);
        lHolder.reloadImage = (ImageView) pView.findViewById(R.id.load_file_data_item_refresh);
        lHolder.progressBarFrame = (FrameLayout) pView.findViewById(R.id.load_file_data_item_frame_layout_progress_bar);
        lHolder.layoutButtonCancelDelete = (LinearLayout) pView.findViewById(R.id.load_file_data_item_button_delete_and_cancel_layout);

        lHolder.buttonCancel = pView.findViewById(R.id.load_file_data_item_button_cancel);
        lHolder.buttonDelete = pView.findViewById(R.id.load_file_data_item_button_delete);

        lHolder.iconImage = (ImageView) pView.findViewById(R.id.load_file_data_item_icon);
        lHolder.line_main = pView.findViewById(R.id.load_file_data_item_line_main);
        lHolder.line_delete = pView.findViewById(R.id.load_file_data_item_line_delete);

        // СОХРАНИМ ссылки для быстрого доступа.
        pView.setTag(lHolder);
        return lHolder;
    }

    /**
     * The count is the storage list size; the ArrayAdapter's own list is not consulted.
     */
    @Override
    public int getCount() {
        return mStorageLoadFileData.getArrayLoadFile().size();
    }

    /**
     * Replaces the reload listener; it takes effect only for rows inflated afterwards.
     */
    public void setOnReloadClickListener(OnClickListener pListener) {
        mOnReloadClickListener = pListener;
    }

    public int getIndexPreparedItemForDelete() {
        return mIndexPreparedItemForDelete;
    }

    /**
     * The entry at that position is captured now, so a later delete removes that object even if
     * positions shift; -1 clears it.
     */
    public void setIndexPreparedItemForDelete(int pIndexPreparedItemForDelete) {
        mIndexPreparedItemForDelete = pIndexPreparedItemForDelete;
        mItemPreparedForDelete = (pIndexPreparedItemForDelete != INDEX_PREPARED_DEFAULT_VALUE)
                ? mStorageLoadFileData.getLoadFileDataByPosition(pIndexPreparedItemForDelete) : null;
        notifyDataSetChanged();
    }

    /**
     * May be called from any thread; only an empty message is sent, and the actual refresh happens
     * in the Handler.
     */
    @Override
    public void update(Observable observable, Object data) {
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mOnDataUpdatedListener != null) {
            mOnDataUpdatedListener.onDataUpdated();
        }
    }
}
