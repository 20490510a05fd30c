/*
 * Maps a tutorial id to two parallel arrays, one of string resource ids and one of drawable
 * resource ids, with one entry per tutorial page. TutorialExplanationFragment reads both arrays at
 * the same index for each page, so they must match in length and order.
 */
package com.welralin.youcry.controller.tutorial;

import com.welralin.youcry.R;

public class TutorialData {

    /**
     * Id 1 and every other id return the same six strings, so an unknown id never yields an empty
     * array.
     */
    public static int[] getTutorialDetailsById(int tutorialId) {
        // The empty initializer is always replaced, because both switch branches assign a new
        // array.
        int detailIds[] = {};

        switch (tutorialId) {
            case 1:
                detailIds = new int[]{
                        R.string.tutorial_1_1,
                        R.string.tutorial_1_2,
                        R.string.tutorial_1_3,
                        R.string.tutorial_1_4,
                        R.string.tutorial_1_5,
                        R.string.tutorial_1_6
                };
                break;
            default:
                detailIds = new int[]{
                        R.string.tutorial_1_1,
                        R.string.tutorial_1_2,
                        R.string.tutorial_1_3,
                        R.string.tutorial_1_4,
                        R.string.tutorial_1_5,
                        R.string.tutorial_1_6
                };
        }

        return detailIds;
    }

    /**
     * Must return one image for each entry of getTutorialDetailsById with the same id, in the same
     * order, because the pager indexes both arrays with one position.
     */
    public static int[] getTutorialImagesById(int tutorialId){
        int imageIds[] = {};

        switch (tutorialId) {
            case 1:
                imageIds = new int[]{
                        R.drawable.tutorial_1_1,
                        R.drawable.tutorial_1_2,
                        R.drawable.tutorial_1_3,
                        R.drawable.tutorial_1_4,
                        R.drawable.tutorial_1_5,
                        R.drawable.tutorial_1_6
                };
                break;
            default:
                imageIds = new int[]{
                        R.drawable.tutorial_1_1,
                        R.drawable.tutorial_1_2,
                        R.drawable.tutorial_1_3,
                        R.drawable.tutorial_1_4,
                        R.drawable.tutorial_1_5,
                        R.drawable.tutorial_1_6
                };
        }
        return imageIds;
    }

}
