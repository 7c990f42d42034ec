/*
 * Feeds a RecyclerView for the main page: position 0 is one widget row with weather, news and
 * currency, positions 1 to n show the tiles loaded by TileManager, and one last empty slot follows
 * them. The tile list stays null until updateTiles runs and its asynchronous load calls back and
 * notifies the view. Binding picks content by view type and by whether the position is the last
 * one, and fills the widget row from the shared MainPageData fields. Long-pressing a tile starts a
 * platform drag carrying a PositionHolder, while the drag listener and tile size are set from
 * outside and applied on each bind.
 */
package ru.velralin.browser.ui.mainpage;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarevel.lib.manager.StringDataManager;
import com.quarevel.lib.util.ViewUtil;

import java.util.ArrayList;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.R;
import ru.velralin.browser.ui.mainpage.viewholder.BaseItemHolder;
import ru.velralin.browser.ui.mainpage.viewholder.BookmarkItemHolder;
import ru.velralin.browser.ui.mainpage.viewholder.WidgetItemHolder;
import ru.velralin.browser.ui.mainpage.weather.MainPageWeatherImageIds;

/**
 * Адаптер виджетов и плиток главной страницы.
 */
public class MainPageLayoutAdapter extends RecyclerView.Adapter<BaseItemHolder>
{
	/**
	 * View type for adapter position 0, the widget row; getItemViewType returns ITEM_TYPE_DEAFULT
	 * for every other position.
	 */
	private static final int ITEM_TYPE_WIDGET = 0;
	private static final int ITEM_TYPE_DEAFULT = 1;
	
	/**
	 * Shared parameters the city label is switched to after layout when its first text line is not
	 * cut off.
	 */
	private static final LinearLayout.LayoutParams PARAMS_WRAP = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Zero width with weight 1, so the city label takes the leftover row width until it has been
	 * measured; see setWidgetContent.
	 */
	private static final LinearLayout.LayoutParams PARAMS_FILL = new LinearLayout.LayoutParams(
			0,
			LinearLayout.LayoutParams.WRAP_CONTENT,
			1);
	
	private final Context mContext;
	
	private View.OnClickListener mOnWeatherClickListener;
	private View.OnClickListener mOnNewsClickListener;
	
	private View.OnLongClickListener mOnItemLongClickListener;
	
	/**
	 * The same list object TileManager holds, so moves made there show here; null until the first
	 * updateTiles callback.
	 */
	private ArrayList<TileData> mTiles;
	
	/**
	 * Square size set by setTileSize; while null, tile views keep the size from their layout file.
	 */
	private RecyclerView.LayoutParams mTileLayoutParams;
	
	private View.OnDragListener mOnItemDragListener;

	//----------------------------------------------------------------------------------------------

	/**
	 * Конструктор.
	 */
	public MainPageLayoutAdapter(Context context,
			View.OnClickListener onWeatherClickListener,
			View.OnClickListener onNewsClickListener)
	{	
		mContext = context;
		mOnWeatherClickListener = onWeatherClickListener;
		mOnNewsClickListener = onNewsClickListener;
		// The default long-press handler begins a drag, and returning true consumes the event;
		// setOnItemLongClickListener replaces it for later binds.
		mOnItemLongClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v)
			{
				startDrag(v);
				return true;
			}
		};
		setHasStableIds(false);
	}
	
	private void startDrag(View v)
	{
		// Relies on the view's tag holding its BaseItemHolder, whose adapterPosition was stored in
		// onBindViewHolder.
		BaseItemHolder holder = (BaseItemHolder)v.getTag();

		BaseItemHolder.PositionHolder posHolder = new BaseItemHolder.PositionHolder();
		// Start and current position begin equal; the PositionHolder travels as the drag's local
		// state, with no clip data and no flags.
		posHolder.initialPosition = posHolder.position = holder.adapterPosition;
		
		v.startDrag(null, new ItemShadowBuilder(v), posHolder, 0);
	}

	//----------------------------------------------------------------------------------------------
	
	public void setTileSize(int sizePixels)
	{
		// Width and height take the same pixel value; onBindViewHolder copies these params per
		// tile, so a change shows from the next bind.
		mTileLayoutParams = new RecyclerView.LayoutParams(sizePixels, sizePixels);
	}
	
	//----------------------------------------------------------------------------------------------
	
	public void setOnItemDragListener(View.OnDragListener listener)
	{
		mOnItemDragListener = listener;
	}
	
	public void setOnItemLongClickListener(View.OnLongClickListener listener)
	{
		mOnItemLongClickListener = listener;
	}

	//----------------------------------------------------------------------------------------------

	/**
	 * Обновление плиток.
	 */
	public void updateTiles()
	{
		// Loading is asynchronous; the callback runs after the manager has read the database and
		// upgraded old tiles, then the whole list is redrawn.
		TileManager.getInstance().loadTilesFromDisk(new TileManager.OnTilesOperationFinishedListener() {
			@Override
			public void onOperationFinished()
			{
				mTiles = TileManager.getInstance().getTiles();			
				notifyDataSetChanged();
			}
		});
	}

	//----------------------------------------------------------------------------------------------
	
	/**
	 * Получение текущего типа view элемента.
	 */
	@Override
	public int getItemViewType(int position)
	{
		int result;
		
		if (position == 0)
		{
			result = ITEM_TYPE_WIDGET;
		}
		else
		{
			result = ITEM_TYPE_DEAFULT;
		}
		return result;
	}

	//----------------------------------------------------------------------------------------------
	
	@Override
	public int getItemCount()
	{
		// Example: 3 tiles give 5 items, with positions 1 to 3 being tiles and 4 the empty slot;
		// with no list yet there are 2 items, and position 1 is the empty slot.
		return mTiles == null ? 2 : mTiles.size() + 2; // цифра 2 --- виджеты (1) + пупырышек добавления новой закладки (2)
	}
	
	//----------------------------------------------------------------------------------------------

	/**
	 * Создание нового экземпляра вью.
	 */
	@Override
	public BaseItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		BaseItemHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view;

		switch (viewType)
		{
			case ITEM_TYPE_WIDGET:
				view = inflater.inflate(R.layout.item_main_page_widgets, viewGroup, false);
				viewHolder = new WidgetItemHolder(view, mOnWeatherClickListener, mOnNewsClickListener);
				break;
			
			case ITEM_TYPE_DEAFULT:
				view = inflater.inflate(R.layout.item_main_page_bookmark, viewGroup, false);
				viewHolder = new BookmarkItemHolder(view);
				break;
		}
		return viewHolder;
	}

	//----------------------------------------------------------------------------------------------

	/**
	 * Заполнение данными сконфигурированного вью.
	 */
	@Override
	public void onBindViewHolder(BaseItemHolder holder, int position)
	{
		final int viewType = getItemViewType(position);
		switch (viewType)
		{
			case ITEM_TYPE_WIDGET:
				setWidgetContent((WidgetItemHolder)holder);
				break;
				
			case ITEM_TYPE_DEAFULT:
				// Stored so startDrag can read the start position through the view's tag.
				holder.adapterPosition = position;
				
				if (mTileLayoutParams != null)
				{
					// A fresh copy per view, so later edits to one view's params touch neither the
					// other views nor the template.
					holder.rootView.setLayoutParams(new RecyclerView.LayoutParams(mTileLayoutParams));
				}
			
				// The last position has no TileData; its listeners are cleared because a recycled
				// holder may still carry them from a tile.
				if (position == getItemCount() - 1)
				{
					setEmptyContent((BookmarkItemHolder)holder);
					holder.rootView.setOnDragListener(null);
					holder.rootView.setOnLongClickListener(null);
				}
				else
				{
					// Adapter positions are shifted by one for the widget row, e.g. position 1
					// reads tile index 0.
					TileData tile = mTiles.get(position - 1);
					setDefaultContent((BookmarkItemHolder)holder, tile);
					holder.rootView.setOnDragListener(mOnItemDragListener);
					holder.rootView.setOnLongClickListener(mOnItemLongClickListener);
					// Resets state that a recycled holder may keep from an earlier drag or press.
					holder.setDefaultState();
					holder.rootView.setPressed(false);
				}
				break;
		}
	}

	//----------------------------------------------------------------------------------------------
	
	/**
	 * Заполнение виджетов стартовой страницы, пока данные не получены показывается прогресс.
	 * @param holder view holder для стартовой страницы
	 */
	private void setWidgetContent(WidgetItemHolder holder)
	{
		// All three flags must be set; while any load is pending, every view except the progress
		// bar is made INVISIBLE, keeping its space, and the bar is shown.
		boolean isDataReceived = MainPageData.weatherLoaded && MainPageData.newsLoaded && MainPageData.currencyLoaded;
		if (isDataReceived)
		{
			// Restores the views hidden while loading, skipping the progress bar, which is then
			// removed from layout.
			setVisibilityToDescendants((ViewGroup)holder.rootView, View.VISIBLE, R.id.common_progress_bar);
			holder.progressBar.setVisibility(View.GONE);
			
			//-- картинка
			final int imageId = MainPageWeatherImageIds.getImageId(MainPageData.weatherConditionId); 
			holder.weatherImage.setImageResource(imageId);
			
			holder.weatherTemperature.setText(String.format("%s\u00b0", MainPageData.temperature));
			holder.weatherDescription.setText(MainPageData.weatherCondition);
			holder.city.setText(MainPageData.cityName);
			
			holder.newsTime.setText(StringDataManager.getInstance().getString(R.string.widget_title_news));
			// Needs at least one news cluster once newsLoaded is true.
			holder.newsText.setText(MainPageData.newsClusters.get(0).getTitle());
			
			holder.firstCourse.setText("$ " +
					MainPageData.usdRate);
			holder.secondCourse.setText("\u20ac " +
					MainPageData.eurRate);
			
			setImageArrow(MainPageData.usdChange, holder.firstCourseArrow);
			setImageArrow(MainPageData.eurChange,holder.secondCourseArrow);
			
			// The label fills the row first, and after layout it switches to wrap only if the
			// first text line shows no ellipsis, so a long name stays truncated and a short one
			// hugs its text.
			holder.city.setLayoutParams(PARAMS_FILL);
			ViewUtil.addSingleOnGlobalLayoutListener(holder.city, new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout()
				{
					Layout l = holder.city.getLayout();
					// getLayout is null until the text has been laid out, in which case the label
					// keeps the fill params.
					if (l != null && l.getEllipsisCount(0) == 0)
					{
						holder.city.setLayoutParams(PARAMS_WRAP);
					}
				}
			});
		}
		else
		{
			setVisibilityToDescendants((ViewGroup)holder.rootView, View.INVISIBLE, R.id.common_progress_bar);
			holder.progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void setVisibilityToDescendants(ViewGroup parent, final int visibility, final int exclusionId)
	{
		// Walks the tree depth first, setting children before their parent; a view whose id equals
		// exclusionId is skipped together with its whole subtree.
		int count = parent.getChildCount();
		for (int j = 0; j < count; j++)
		{
			View v = parent.getChildAt(j);
			final int id = v.getId();
			if (id != exclusionId)
			{
				if (v instanceof ViewGroup)
				{
					setVisibilityToDescendants((ViewGroup)v, visibility, exclusionId);
				}
				v.setVisibility(visibility);
			}
		}
	}

	//----------------------------------------------------------------------------------------------
	
	private void setImageArrow(float diff, ImageView imageView)
	{
		// Zero hides the arrow but keeps its space, a positive change shows the up image and a
		// negative one the down image; a NaN matches no branch and stays visible with its previous
		// image.
		if (diff == 0.f)
		{		
			imageView.setVisibility(View.INVISIBLE);
		}
		else
		{
			imageView.setVisibility(View.VISIBLE);
			if (diff > 0.f)
			{
				imageView.setImageResource(R.drawable.img_currency_arrow_up);
			}
			else if (diff < 0.f)
			{
				imageView.setImageResource(R.drawable.img_currency_arrow_down);
			}
		}
	}

	//----------------------------------------------------------------------------------------------
	
	/**
	 * Установка контента для стандартных плиток.
	 * @param holder view holder для обычной плитки
	 */
	private void setDefaultContent(BookmarkItemHolder holder, TileData data)
	{
		// The background is set on every bind because setEmptyContent replaces it with a plain
		// color on recycled views.
		holder.bgColorView.setBackgroundResource(R.drawable.item_main_page_bg_selector);
		if (data.getType() == TileType.BOOKMARK)
		{
			// Bookmark tiles take their icon from the URL and their title from the stored data;
			// other types use constants looked up by tile id.
			int iconRes = IconMatcher.getSiteIcon(data.getUrl());
			holder.image.setImageResource(iconRes);
			holder.title.setText(data.getTitle());
		}
		else
		{
			int tileId = data.getTileId();
			MainPageConst.DefaultTileInfo tileInfo = MainPageConst.getTileInfo(tileId);
			if (tileInfo != null)
			{
				holder.image.setImageResource(tileInfo.iconResource);
				holder.title.setText(StringDataManager.getInstance().getString(tileInfo.titleResource));
			}
			else
			{
				// An unknown id leaves the image and title as the recycled view had them.
				Log.w("!tileInfo tileId:[%d]", tileId);
			}
		}
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void setEmptyContent(BookmarkItemHolder holder)
	{
		holder.image.setImageDrawable(null);
		holder.title.setText("");
		// Color 0 is fully transparent, hiding the selector background left on a recycled tile.
		holder.bgColorView.setBackgroundColor(0);
	}

	//----------------------------------------------------------------------------------------------
	
	/**
	 * Сообщаем адаптеру об изменении плитки.
	 * @param type тип плитки
	 */
	public void notifyTileChanged(TileType type)
	{
		// Only the first tile of the given type is refreshed, and -1 means there is none; e.g.
		// tile index 2 maps to adapter position 3.
		int pos = findItemPosition(type);
		if (pos > -1)
		{
			// плитки в адаптере идут после виджетов
			notifyItemChanged(pos + 1);
		}
	}
	
	//----------------------------------------------------------------------------------------------
	
	private int findItemPosition(TileType type)
	{
		// Returns the index in the tile list, not the adapter position, or -1 when the list is
		// null or holds no tile of that type.
		int pos = -1;
		if (mTiles != null)
		{
			int size = mTiles.size();
			for (int i = 0; i < size; i++)
			{
				final TileData data = mTiles.get(i);
				if (data.getType() == type)
				{
					pos = i;
					break;
				}
			}
		}
		return pos;
	}
}
