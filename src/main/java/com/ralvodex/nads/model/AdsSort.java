/*
 * Orders AdsData from highest to lowest current_priority*10000 + score.
 */
package com.ralvodex.nads.model;

import java.util.Comparator;

public class AdsSort implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        AdsData ad1 = (AdsData)o1;
        AdsData ad2 = (AdsData)o2;
        // Priority outweighs score below 10000: priority 2 with score 50 (20050) sorts before
        // priority 1 with score 900 (10900).
        if(ad1.current_priority*10000 + ad1.score < ad2.current_priority*10000 + ad2.score)
        {
            return 1;
        }
        else if(ad1.current_priority*10000 + ad1.score > ad2.current_priority*10000 + ad2.score)
        {
            return -1;
        }
        return 0;
    }
}
