/*
 * Builds and holds the video filter groups for a game and the tags the user has selected, through
 * one shared instance from ins(). initFilterList clears the selection, requests the type list from
 * API_Game and, on success, rebuilds filterList. Each group's tag list starts with a checked tag
 * made from the group's own typeId and name, followed by its child tags. The UI adds and removes
 * selected tags, and getTagTitle and getTagIDs turn that selection into a display title and a
 * comma-separated id string. clear empties both lists.
 */
package com.aldano.gamefy.logic;

import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.VideoFilter;
import com.aldano.library.net.JsonResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoFilterManager {
    private static volatile VideoFilterManager instance;
    /**
     * Filter groups from the last successful load; the same list object is handed to the listener
     * and to getFilterList, so callers see later clears and reloads.
     */
    private List<VideoFilter> filterList;
    /**
     * Tags the user picked, in the order they were added, which sets the order in getTagTitle and
     * getTagIDs.
     */
    private List<VideoFilter.Tag> selectTagList;

    public static VideoFilterManager ins() {
        if (instance == null) {
            synchronized (VideoFilterManager.class) {
                if (instance == null)
                    instance = new VideoFilterManager();
            }
        }
        return instance;
    }
    /**
     * Both fields are always null here, so construction always creates the two empty lists.
     */
    private VideoFilterManager(){
        if(filterList == null){
            filterList = new ArrayList<>();
        }
        if(selectTagList == null){
            selectTagList = new ArrayList<>();
        }
    }

    public void initFilterList(String gameId, String sourceId,final OnInitFinishListener listener) {
        // The selection is cleared before the request returns, even if the request later fails.
        if(selectTagList != null)
            selectTagList.clear();
        API_Game.ins().getTypeList(gameId, sourceId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject data, int errcode, String errmsg, int pageCount, boolean isLastPage) {
                // On a failed or empty response filterList keeps its old contents; only a
                // successful response with data clears and rebuilds it.
                if(errcode == 200 && data != null){
                    if(filterList != null)
                        filterList.clear();
                    JSONArray filterArray = data.optJSONArray("list");
                    if (filterArray != null && filterArray.length() > 0) {
                        for(int i = 0; i < filterArray.length(); i++ ){
                            JSONObject filterObject = filterArray.optJSONObject(i);
                            List<VideoFilter.Tag> filterTagsList = new ArrayList<>();
                            VideoFilter filter = new VideoFilter();
                            //设置默认标签
                            VideoFilter.Tag tag0 = new VideoFilter.Tag();
                            tag0.setTypeId(filterObject.optInt("typeId"));
                            tag0.setName(filterObject.optString("name"));
                            tag0.setChecked(true);
                            filterTagsList.add(tag0);
                            //设置子标签
                            JSONArray childsArray = filterObject.optJSONArray("childs");
                            if (childsArray != null && childsArray.length() > 0) {
                                for(int j = 0; j < childsArray.length(); j++ ){
                                    JSONObject childObject = childsArray.optJSONObject(j);
                                    VideoFilter.Tag tag = new VideoFilter.Tag();
                                    tag.setTypeId(childObject.optInt("typeId"));
                                    tag.setName(childObject.optString("name"));
                                    filterTagsList.add(tag);
                                }

                            }
                            filter.setTagList(filterTagsList);

                            filterList.add(filter);
                        }
                        // The listener is called only when the "list" array has entries; a
                        // successful response with an empty list clears filterList without
                        // notifying anyone.
                        if(listener != null)
                            listener.onFinish(filterList);
                    }

                }
                return false;
            }

        });
    }

    public List<VideoFilter> getFilterList() {
        if(filterList == null)
            filterList = new ArrayList<>();

        return filterList;
    }

    /**
     * contains() stops the same tag from being selected twice.
     */
    public void addFilterTag(VideoFilter.Tag tag){
        if(!selectTagList.contains(tag))
            selectTagList.add(tag);

    }

    public void removeFilterTag(VideoFilter.Tag tag){
        if(selectTagList.contains(tag))
            selectTagList.remove(tag);

    }

    /**
     * No selection gives "全部", and one tag gives its name alone; several names are joined with " •
     * ", so tags A, B, C give "A • B • C".
     */
    public String getTagTitle(){
        String result = "";
        if(selectTagList == null || selectTagList.size() == 0){
            result = "全部";
        }else if(selectTagList.size() == 1){
            result = result + selectTagList.get(0).getName();
        }else{
            for(int i = 0; i < selectTagList.size(); i++){
                VideoFilter.Tag tag = selectTagList.get(i);
                if(i == selectTagList.size() - 1){
                    result = result + tag.getName();
                }else{
                    result = result + tag.getName() + " • ";
                }
            }
        }

        return result;
    }

    /**
     * No selection gives ""; ids are joined with commas, so selected typeIds 3 and 7 give "3,7".
     */
    public String getTagIDs(){
        String result = "";
        if(selectTagList == null || selectTagList.size() == 0){
            result = "";
        }else if(selectTagList.size() == 1){
            result = result + selectTagList.get(0).getTypeId();
        }else{
            for(int i = 0; i < selectTagList.size(); i++){
                VideoFilter.Tag tag = selectTagList.get(i);
                if(i == selectTagList.size() - 1){
                    result = result + tag.getTypeId();
                }else{
                    result = result + tag.getTypeId() + ",";
                }
            }
        }
        return result;
    }

    /**
     * Empties both lists in place, so any caller still holding the list from getFilterList sees it
     * empty.
     */
    public void clear(){
        if(filterList != null){
            filterList.clear();
        }
        if(selectTagList != null){
            selectTagList.clear();
        }
    }

    private void testData(){
        for(int i = 0; i < 6; i++){

            if(i == 0){
                VideoFilter videoFilter = new VideoFilter();
                List<VideoFilter.Tag> tagList = new ArrayList<>();
                for(int j = 0; j < 6; j++ ) {
                    VideoFilter.Tag tag = new VideoFilter.Tag();
                    if (j == 0){
                        tag.setName("近战");
                        tag.setChecked(true);
                    } else
                        tag.setName("英雄" + j );
                    tagList.add(tag);
                }
                videoFilter.setTagList(tagList);
                filterList.add(videoFilter);
            }else if(i == 1){
                VideoFilter videoFilter = new VideoFilter();
                List<VideoFilter.Tag> tagList = new ArrayList<>();
                for(int j = 0; j < 6; j++ ) {
                    VideoFilter.Tag tag = new VideoFilter.Tag();
                    if (j == 0) {
                        tag.setName("坦克");
                        tag.setChecked(true);
                    }else
                        tag.setName("英雄" + j );
                    tagList.add(tag);
                }
                videoFilter.setTagList(tagList);
                filterList.add(videoFilter);
            }else{
                VideoFilter videoFilter = new VideoFilter();
                List<VideoFilter.Tag> tagList = new ArrayList<>();
                for(int j = 0; j < 6; j++ ) {
                    VideoFilter.Tag tag = new VideoFilter.Tag();
                    if (j == 0) {
                        tag.setName("类型"+i);
                        tag.setChecked(true);
                    } else
                        tag.setName("英雄" + j );
                    tagList.add(tag);
                }
                videoFilter.setTagList(tagList);
                filterList.add(videoFilter);
            }
        }
    }
    /**
     * Receives the shared filterList after a successful load with at least one group.
     */
    public interface  OnInitFinishListener{
        public void onFinish(List<VideoFilter> filterList);
    }
}
