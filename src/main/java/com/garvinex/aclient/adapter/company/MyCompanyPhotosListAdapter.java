/*
 * Shows a flat list of company photos as rows of four square thumbnails and tracks which photos
 * are selected for deletion. addPictures and reSetFourPictures split jsonPictures into FourPicture
 * groups, and getView draws one group per row. A photo's place in the flat list is row * 4 + slot,
 * and checkedPositions stores these places. In browse mode a tap opens ImagePagerActivity at that
 * place; in edit mode the CheckBoxes add or remove places, which getSelectIds and
 * clearAndRefreshData then read.
 */
package com.garvinex.aclient.adapter.company;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.ImagePagerActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;
import com.garvinex.aclient.util.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCompanyPhotosListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to measure the screen and to start the pager, so it must outlive the
     * adapter's list use.
     */
    private Context mContext;
    /**
     * When true, getView shows the selection CheckBoxes and removes the tap-to-open listeners.
     */
    private boolean editState = false;
    /**
     * Flat indexes into jsonPictures, not row numbers; the listeners check contains before adding,
     * so each index appears at most once.
     */
    private List<Integer> checkedPositions = new ArrayList<Integer>();
    private DisplayImageOptions options;

    /**
     * Returns the live list, so changes made through it also change what the pager and
     * getSelectIds see.
     */
    public List<CompanyPhotoItem> getJsonPictures() {
        return jsonPictures;
    }

    /**
     * Replaces the flat list only; fourPictures keeps the old grouping until reSetFourPictures
     * rebuilds it.
     */
    public void setJsonPictures(List<CompanyPhotoItem> jsonPictures) {
        this.jsonPictures = jsonPictures;
    }

    private List<CompanyPhotoItem> jsonPictures = new ArrayList<CompanyPhotoItem>();
    /**
     * Number of thumbnails per row; the index math elsewhere writes 4 directly, so changing this
     * alone would not change the grouping.
     */
    private final int COLLNUM = 4;
    /**
     * Pixel side of each square cell, recomputed in the constructor; 80 applies only until then.
     */
    private int cellWidth = 80;
    @Override
    public int getCount() {
        // Counts rows, not photos: 10 photos give 3 rows.
        return fourPictures.size();
    }

    @Override
    public Object getItem(int position) {
        return fourPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row model; each entry holds one to four consecutive photos from jsonPictures.
     */
    private List<FourPicture> fourPictures = new ArrayList<>();

    public MyCompanyPhotosListAdapter(Context context) {
        super();
        mContext = context;

        // Splits the screen width, less 54dp, into four equal cells. On a 1080px screen at density
        // 3, 54dp is 162px, so (1080 - 162) / 4 = 229px after integer division.
        cellWidth = (DensityUtils.getScreenWidthInPx(mContext) - DensityUtils.dpToPx(context, 54)) / COLLNUM;

        // Every thumbnail uses the same default image while loading, for an empty URI and on
        // failure, and is cached in memory and on disk with EXIF orientation applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_locoso_default_image)
                .showImageForEmptyUri(R.mipmap.ic_locoso_default_image)
                .showImageOnFail(R.mipmap.ic_locoso_default_image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old visibility, checks and listeners, so every branch below
        // resets them for the current row.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.mycompany_photo_item, null);
            viewHolder = new ViewHolder();
            // 图片
            viewHolder.pictureIVOne = (ImageView) convertView
                    .findViewById(R.id.pictureIVOne);
            viewHolder.pictureIVTwo = (ImageView) convertView
                    .findViewById(R.id.pictureIVTwo);
            viewHolder.pictureIVThree = (ImageView) convertView
                    .findViewById(R.id.pictureIVThree);
            viewHolder.pictureIVFour = (ImageView) convertView
                    .findViewById(R.id.pictureIVFour);

            viewHolder.selectOne = (CheckBox) convertView.findViewById(R.id.selectOne);
            viewHolder.selectTwo = (CheckBox) convertView.findViewById(R.id.selectTwo);
            viewHolder.selectThree = (CheckBox) convertView.findViewById(R.id.selectThree);
            viewHolder.selectFour = (CheckBox) convertView.findViewById(R.id.selectFour);

            viewHolder.viewOne = (CheckBox) convertView.findViewById(R.id.viewOne);
            viewHolder.viewTwo = (CheckBox) convertView.findViewById(R.id.viewTwo);
            viewHolder.viewThree = (CheckBox) convertView.findViewById(R.id.viewThree);
            viewHolder.viewFour = (CheckBox) convertView.findViewById(R.id.viewFour);

            viewHolder.pictureOneLY  = (RelativeLayout) convertView.findViewById(R.id.pictureOneLY);
            viewHolder.pictureTwoLY  = (RelativeLayout) convertView.findViewById(R.id.pictureTwoLY);
            viewHolder.pictureThreeLY  = (RelativeLayout) convertView.findViewById(R.id.pictureThreeLY);
            viewHolder.pictureFourLY  = (RelativeLayout) convertView.findViewById(R.id.pictureFourLY);

            // Storing the holder lets a recycled view skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every call so that a recycled view captures the current
        // position rather than that of the row it last showed.
        final CheckBox checkOne = viewHolder.selectOne;
        // Mirrors viewOne's checked state onto selectOne and records flat index position * 4; for
        // row 2 that is index 8.
        viewHolder.viewOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkOne.setChecked(isChecked);
                if(isChecked)
                {
                    if(!checkedPositions.contains(position * 4))
                    {
                        checkedPositions.add(position * 4);
                    }
                }else
                {
                    if(checkedPositions.contains(position * 4))
                    {
                        // Wrapping in Integer makes remove drop the element with this value;
                        // remove(int) would treat the number as an index.
                        checkedPositions.remove(new Integer(position * 4));
                    }
                }
            }
        });
        final CheckBox checkTwo = viewHolder.selectTwo;
        // Same as the first slot, for flat index position * 4 + 1; row 2 gives 9.
        viewHolder.viewTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkTwo.setChecked(isChecked);
                if(isChecked)
                {
                    if(!checkedPositions.contains(position * 4 + 1))
                    {
                        checkedPositions.add(position * 4 + 1);
                    }
                }else
                {
                    if(checkedPositions.contains(position * 4 + 1))
                    {
                        checkedPositions.remove(new Integer(position * 4 + 1));
                    }
                }
            }
        });
        final CheckBox checkThree = viewHolder.selectThree;
        // Same as the first slot, for flat index position * 4 + 2.
        viewHolder.viewThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkThree.setChecked(isChecked);
                if(isChecked)
                {
                    if(!checkedPositions.contains(position * 4 + 2))
                    {
                        checkedPositions.add(position * 4 + 2);
                    }
                }else
                {
                    if(checkedPositions.contains(position * 4 + 2))
                    {
                        checkedPositions.remove(new Integer(position * 4 + 2));
                    }
                }
            }
        });
        final CheckBox checkFour = viewHolder.selectFour;
        // Same as the first slot, for flat index position * 4 + 3; the last slot of row 2 is 11.
        viewHolder.viewFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkFour.setChecked(isChecked);
                if(isChecked)
                {
                    if(!checkedPositions.contains(position * 4 + 3))
                    {
                        checkedPositions.add(position * 4 + 3);
                    }
                }
                else
                {
                    if(checkedPositions.contains(position * 4 + 3))
                    {
                        checkedPositions.remove(new Integer(position * 4 + 3));
                    }
                }
            }
        });

        // The cast assumes the cell's parent in the row layout is a LinearLayout; each cell is
        // then forced to a square of cellWidth.
        LinearLayout.LayoutParams paramsOne = (LinearLayout.LayoutParams)viewHolder.pictureOneLY.getLayoutParams();
        paramsOne.width = cellWidth;
        paramsOne.height = cellWidth;
        viewHolder.pictureOneLY.setLayoutParams(paramsOne);

        LinearLayout.LayoutParams paramsTwo = (LinearLayout.LayoutParams)viewHolder.pictureTwoLY.getLayoutParams();
        paramsTwo.width = cellWidth;
        paramsTwo.height = cellWidth;
        viewHolder.pictureTwoLY.setLayoutParams(paramsTwo);

        LinearLayout.LayoutParams paramsThree = (LinearLayout.LayoutParams)viewHolder.pictureThreeLY.getLayoutParams();
        paramsThree.width = cellWidth;
        paramsThree.height = cellWidth;
        viewHolder.pictureThreeLY.setLayoutParams(paramsThree);

        LinearLayout.LayoutParams paramsFour = (LinearLayout.LayoutParams)viewHolder.pictureFourLY.getLayoutParams();
        paramsFour.width = cellWidth;
        paramsFour.height = cellWidth;
        viewHolder.pictureFourLY.setLayoutParams(paramsFour);

        // Slots from 3 down to the group's size are hidden. With 2 pictures, i runs 3 then 2, so
        // slots four and three go blank and slots one and two are left for the loops below.
        FourPicture fourPicture = fourPictures.get(position);
        // 隐藏图片
        int picSize = fourPicture.pictures.size();
        // Only the last group can hold fewer than four photos, so on full rows this loop does
        // nothing.
        for (int i = 3; i >= picSize; i--) {
            if (i == 3) {
                viewHolder.pictureIVFour.setBackgroundResource(android.R.color.white);
                viewHolder.pictureIVFour.setVisibility(View.GONE);
                viewHolder.selectFour.setVisibility(View.GONE);
                viewHolder.viewFour.setVisibility(View.GONE);
            }
            if (i == 2) {
                viewHolder.pictureIVThree.setBackgroundResource(android.R.color.white);
                viewHolder.pictureIVThree.setVisibility(View.GONE);
                viewHolder.selectThree.setVisibility(View.GONE);
                viewHolder.viewThree.setVisibility(View.GONE);
            }
            if (i == 1) {
                viewHolder.pictureIVTwo.setBackgroundResource(android.R.color.white);
                viewHolder.pictureIVTwo.setVisibility(View.GONE);
                viewHolder.selectTwo.setVisibility(View.GONE);
                viewHolder.viewTwo.setVisibility(View.GONE);
            }
            if (i == 0) {
                viewHolder.pictureIVOne.setBackgroundResource(android.R.color.white);
                viewHolder.pictureIVOne.setVisibility(View.GONE);
                viewHolder.selectOne.setVisibility(View.GONE);
                viewHolder.viewOne.setVisibility(View.GONE);
            }
        }

        /************有多选状态*********************/
        if(editState)
        {
            for (int i = 0; i < fourPicture.pictures.size(); i++) {
                if (i == 0) {
                    viewHolder.selectOne.setVisibility(View.VISIBLE);
                    int positionOne = position * 4;
                    if(checkedPositions.contains(positionOne))
                    {
                        viewHolder.selectOne.setChecked(true);
                    }else
                    {
                        viewHolder.selectOne.setChecked(false);
                    }

                    viewHolder.viewOne.setVisibility(View.VISIBLE);
                    // Removing the click listener stops a tap in edit mode from opening the pager.
                    viewHolder.pictureIVOne.setOnClickListener(null);

                } else if (i == 1) {
                    viewHolder.selectTwo.setVisibility(View.VISIBLE);
                    int positionTwo = position * 4 + 1;
                    if(checkedPositions.contains(positionTwo))
                    {
                        viewHolder.selectTwo.setChecked(true);
                    }else
                    {
                        viewHolder.selectTwo.setChecked(false);
                    }

                    viewHolder.viewTwo.setVisibility(View.VISIBLE);
                    viewHolder.pictureIVTwo.setOnClickListener(null);
                } else if (i == 2) {
                    viewHolder.selectThree.setVisibility(View.VISIBLE);
                    int positionThree = position * 4 + 2;
                    if(checkedPositions.contains(positionThree))
                    {
                        viewHolder.selectThree.setChecked(true);
                    }else
                    {
                        viewHolder.selectThree.setChecked(false);
                    }

                    viewHolder.viewThree.setVisibility(View.VISIBLE);
                    viewHolder.pictureIVThree.setOnClickListener(null);
                } else if (i == 3) {
                    viewHolder.selectFour.setVisibility(View.VISIBLE);
                    int positionFour = position * 4 + 3;
                    if(checkedPositions.contains(positionFour))
                    {
                        viewHolder.selectFour.setChecked(true);
                    }else
                    {
                        viewHolder.selectFour.setChecked(false);
                    }

                    viewHolder.viewFour.setVisibility(View.VISIBLE);
                    viewHolder.pictureIVFour.setOnClickListener(null);
                }
            }
        }else
        {
            // Outside edit mode all selection boxes are hidden, including on slots that hold a
            // photo.
            viewHolder.selectOne.setVisibility(View.GONE);
            viewHolder.viewOne.setVisibility(View.GONE);
            viewHolder.selectTwo.setVisibility(View.GONE);
            viewHolder.viewTwo.setVisibility(View.GONE);
            viewHolder.selectThree.setVisibility(View.GONE);
            viewHolder.viewThree.setVisibility(View.GONE);
            viewHolder.selectFour.setVisibility(View.GONE);
            viewHolder.viewFour.setVisibility(View.GONE);
           for (int i = 0; i < fourPicture.pictures.size(); i++) {
                if (i == 0) {
                    viewHolder.pictureIVOne.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {

                            // Opens the pager over the whole flat list, starting at this photo's
                            // flat index, so a tap on row 1 slot one starts at photo 4.
                            ImagePagerActivity.startActivity(mContext, position * 4, jsonPictures.size(), (Serializable) jsonPictures, "相册浏览");
                        }
                    });
                } else if (i == 1) {
                    viewHolder.pictureIVTwo.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            ImagePagerActivity.startActivity(mContext, position * 4 + 1, jsonPictures.size(), (Serializable) jsonPictures, "相册浏览");

                        }
                    });
                } else if (i == 2) {
                    viewHolder.pictureIVThree.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            ImagePagerActivity.startActivity(mContext, position * 4 + 2, jsonPictures.size(), (Serializable) jsonPictures, "相册浏览");

                        }
                    });
                } else if (i == 3) {
                    viewHolder.pictureIVFour.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                             ImagePagerActivity.startActivity(mContext, position * 4 + 3, jsonPictures.size(), (Serializable) jsonPictures, "相册浏览");
                        }
                    });
                }
            }
        }

        // Only filled slots are made visible, which undoes any earlier hiding of a recycled view.
        for (int i = 0; i < fourPicture.pictures.size(); i++) {
            String pic_url = fourPicture.pictures.get(i).filepath;
            if (i == 0) {
                viewHolder.pictureIVOne.setVisibility(View.VISIBLE);
                // The stored path has a {0} placeholder; it is replaced with 3 before the URL is
                // handed to the shared ImageLoader.
                ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"), viewHolder.pictureIVOne, options);
            } else if (i == 1) {
                viewHolder.pictureIVTwo.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"), viewHolder.pictureIVTwo, options);
            } else if (i == 2) {
                viewHolder.pictureIVThree.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"), viewHolder.pictureIVThree, options);
            } else if (i == 3) {
                viewHolder.pictureIVFour.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"), viewHolder.pictureIVFour, options);
            }
        }
        return convertView;
    }


    /**
     * Appends a page of photos to the flat list and to the rows. Empty space in the last row is
     * filled first so that row * 4 + slot still equals the flat index. The caller's list loses its
     * first items in that step.
     */
    public void addPictures(List<CompanyPhotoItem> pictures) {
        if (pictures != null){
            Log.d("", "addPictures " + pictures.size());
        }
        // The full page is added to jsonPictures before the subList clear below, so the flat list
        // keeps every photo even though the passed list shrinks.
        jsonPictures.addAll(pictures);
        int fourSize = fourPictures.size();

        // no local data
        if (fourSize == 0) {
            // 以4个元素一组分割图片
            for (int i = 0; i < pictures.size() / 4; i++) {
                FourPicture fourPicture = new FourPicture();
                fourPicture.pictures.addAll(pictures.subList(i * 4, i * 4 + 4));
                fourPictures.add(fourPicture);
            }
            // Any remainder becomes one short group; for 10 photos that is indexes 8-9, starting
            // at 10 / 4 * 4 = 8.
            if (pictures.size() % 4 >= 1) {
                FourPicture fourPicture = new FourPicture();
                fourPicture.pictures.addAll(pictures.subList(pictures.size() / 4 * 4, pictures.size()));
                fourPictures.add(fourPicture);
            }
            notifyDataSetChanged();
        } else {
            // 本地先取最后一次集合
            FourPicture fourPicture = fourPictures.get(fourSize - 1);
            // Points at the group's own list, so adding to localpictures grows the last row in
            // place.
            List<CompanyPhotoItem> localpictures = fourPicture.pictures;
            // 最后一次图片集合中图片的数量
            int localSize = localpictures.size();
            // 还可以添加的图片数量
            int rest4SizeInList = 4 - localSize;

            // Example: the last row holds 3 photos and 6 arrive. rest4SizeInList is 1, so one
            // photo fills the row and 5 remain, which make one full row and one row of 1.
            if (rest4SizeInList > 0) {
                int size = pictures.size();
                // If all new photos fit in the last row, nothing is left over to group, so the
                // method ends early.
                if (size < rest4SizeInList) {// 如果添加的数量少于剩余空位，全部加入到列表中。
                    localpictures.addAll(pictures);
                    notifyDataSetChanged();
                    return;
                }

                // 补满最后一组
                List<CompanyPhotoItem> fillPictures = new ArrayList<CompanyPhotoItem>(pictures.subList(0, rest4SizeInList));
                // Clearing the view removes those items from the passed list, so the indexes below
                // start at the first photo that is left.
                pictures.subList(0, rest4SizeInList).clear();
                localpictures.addAll(fillPictures);
            }

            // 处理剩余图片
            int size = pictures.size();
            for (int i = 0; i < size / 4; i++) {
                FourPicture fourPicture2 = new FourPicture();
                fourPicture2.pictures.addAll(pictures.subList(i * 4, i * 4 + 4));
                fourPictures.add(fourPicture2);
            }
            // pictures.size() here equals size, because no items are removed after size is read.
            if (pictures.size() % 4 >= 1) {
                FourPicture fourPicture2 = new FourPicture();
                fourPicture2.pictures.addAll(pictures.subList(size / 4 * 4, size));
                fourPictures.add(fourPicture2);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One row of the grid; addPictures, reSetFourPictures and getView read and write pictures
     * directly.
     */
    public class FourPicture {
        private List<CompanyPhotoItem> pictures = new ArrayList<CompanyPhotoItem>();
    }

    /**
     * Caches one row's views: four image cells, the selection boxes (select*), the boxes the user
     * toggles (view*), and the square containers (picture*LY).
     */
    private class ViewHolder {

        private ImageView pictureIVOne;
        private ImageView pictureIVTwo;
        private ImageView pictureIVThree;
        private ImageView pictureIVFour;
        private CheckBox selectOne;
        private CheckBox selectTwo;
        private CheckBox selectThree;
        private CheckBox selectFour;
        private CheckBox viewOne;
        private CheckBox viewTwo;
        private CheckBox viewThree;
        private CheckBox viewFour;
        private RelativeLayout pictureOneLY;
        private RelativeLayout pictureTwoLY;
        private RelativeLayout pictureThreeLY;
        private RelativeLayout pictureFourLY;
    }


    /**
     * Marks every flat index from 0 to the list size minus 1, then redraws so visible rows show
     * the checks.
     */
    public void checkAll()
    {
        checkedPositions.clear();
        for(int i=0;i<jsonPictures.size();i++)
        {
            checkedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops every selection and redraws the rows.
     */
    public void checkNone()
    {
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    public boolean isEditState() {
        return editState;
    }

    /**
     * Stores the flag only; the rows change on the next getView, so a refresh such as
     * notifyDataSetChanged is needed for them to show it.
     */
    public void setEditState(boolean editState) {
        this.editState = editState;
    }

    /**
     * Joins the mediaid of each selected photo with commas, in the order the indexes were added.
     * Selecting 0 and 2 gives "idA,idC". With nothing selected it returns an empty string.
     */
    public String getSelectIds()
    {
        StringBuffer stringBuffer = new StringBuffer();


        if(checkedPositions.size() > 0)
        {
            for(int i:checkedPositions)
            {
                CompanyPhotoItem jsonPicture = jsonPictures.get(i);
                stringBuffer.append(jsonPicture.mediaid + "");
                stringBuffer.append(",");
            }

            // Drops the comma after the last id; this is only reached when at least one id was
            // appended.
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() -1);
        }

        return stringBuffer.toString();
    }



    /**
     * Removes the selected photos from the flat list, clears the selection and rebuilds the rows.
     */
    public void clearAndRefreshData() {

        // Ascending order lets the loop below remove from the end, so earlier indexes do not
        // shift.
        Collections.sort(checkedPositions);

        int size = checkedPositions.size();

        for(int i=size -1 ;i >= 0 ;i--)
        {
            // The value is unboxed to int, so remove works by index. With sorted picks [1, 3, 5],
            // index 5 is removed first, then 3, then 1, and each still points at the intended
            // photo.
            int deletePosition = checkedPositions.get(i);
            jsonPictures.remove(deletePosition);
        }

        checkedPositions.clear();

        reSetFourPictures();


    }

    /**
     * Returns the live list; changing it changes what getSelectIds and clearAndRefreshData act on.
     */
    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    /**
     * Rebuilds every row from jsonPictures in groups of four, with a shorter last group. This
     * restores the row * 4 + slot mapping after removals or after setJsonPictures.
     */
    public void reSetFourPictures()
    {
        fourPictures.clear();
        // 以4个元素一组分割图片
        int size = jsonPictures.size();

        for (int i = 0; i < size / 4; i++) {
            FourPicture fourPicture = new FourPicture();
            fourPicture.pictures.addAll(jsonPictures.subList(i * 4, i * 4 + 4));
            fourPictures.add(fourPicture);
        }
        if (jsonPictures.size() % 4 >= 1) {
            FourPicture fourPicture = new FourPicture();
            // The tail group starts at size / 4 * 4; with 7 photos that is index 4, giving a last
            // row of 3.
            fourPicture.pictures.addAll(jsonPictures.subList(size / 4 * 4, size));
            fourPictures.add(fourPicture);
        }
        notifyDataSetChanged();
    }
}
