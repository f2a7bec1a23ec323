/*
 * Adds display settings for a styled ad to Condition and picks templates from the inherited weight
 * string of comma-separated name|weight pairs. getTemplateNumber draws one name at random in
 * proportion to its weight. getTemplateList puts that name first and follows it with the other
 * positive-weight names by descending weight.
 */
package com.ralvodex.adboost.model;

import android.text.TextUtils;

import com.zenratra.core.plugin.Condition;
import com.zenratra.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class ConditionStyle extends Condition {
    public String title;//模块标题，如：check这里的广告。
    public int closepos;//关闭按钮的位置, 0:左上, 1:左下, 2:右上, 3:右下
    public int closedelay; //关闭按钮的显示时间，单位：秒
    public String showdecorate; //广告引导页显示时间|多久出来一次 ，单位：次
    public class StyleWeight{
        public String name;
        Integer weight;
    }

    public boolean hasShowDecorate() {
            boolean result = false;
            if(!TextUtils.isEmpty(showdecorate)){
                // Read as "show|interval"; the result is true when a random number in [0,
                // show+interval) is at most show, so "1|4" is true on 0 or 1, two chances in five.
                // Non-numeric parts throw to the caller.
                String[] temp= showdecorate.split("\\|");
                if(temp.length==2){
                    int show=Integer.parseInt(temp[0]);
                    int interval=Integer.parseInt(temp[1]);
                    int temp_interval=show+interval;
                    if(temp_interval>0&&new Random().nextInt(temp_interval)<=show){
                        result=true;
                    }
                }
            }

            return result;
    }

    /**
     * 根据权重，组合模板顺序list
     */
    public List<StyleWeight> getTemplateList(){
        String selected;
        List<StyleWeight> list=new ArrayList<>();
        try {
            if (weight == null || TextUtils.isEmpty(weight)) return list;
            // Selection runs before any parsing here, so if it throws, the catch returns an empty
            // list. If no weight is positive, it returns "" and the list holds only an entry with
            // that name.
            selected=getTemplateNumber();

            String[] array = weight.split(",");

            if (array.length == 0) return list;

            for (String s : array) {
                String[] temp = s.split("\\|");
                if (temp.length != 2) continue;

                StyleWeight sw = new StyleWeight();
                sw.name = temp[0];
                sw.weight = Integer.parseInt(temp[1]);
                // Pairs with the selected name are left out so that it appears once, at the front;
                // for "a|5,b|3,c|2" with b selected, the result is b, a, c.
                if(sw.weight>0&&!selected.equals(sw.name)) {
                    list.add(sw);
                }
            }

            //按权重大小排序
            Collections.sort(list, new Comparator<StyleWeight>() {
                @Override
                public int compare(StyleWeight styleWeight, StyleWeight t1) {
                    return t1.weight.compareTo(styleWeight.weight);
                }
            });
            //最前面加入选中的模板
            StyleWeight sw = new StyleWeight();
            sw.name = selected;
            // Added after sorting because its weight is null and the comparator would fail on it.
            list.add(0, sw);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("getTemplateList Exception: "+e.getMessage());
        }

        return list;
    }


    /**
     *根据权重选出本次加载的模板编号
     */
    public String getTemplateNumber(){
        List<StyleWeight> list=new ArrayList<>();
        String[] array=weight.split(",");

        int weightAll=0,weightAllTemp=0;
        for(String s:array){
            String[] temp=s.split("\\|");
            if(temp.length!=2) continue;

            StyleWeight sw=new StyleWeight();
            sw.name=temp[0];
            sw.weight=Integer.parseInt(temp[1]);
            if(sw.weight>0) {
                weightAll = weightAll +sw.weight;
                list.add(sw);
            }
        }
        if(weightAll>0){
            // Picks by cumulative weight: for "a|5,b|3" the total is 8, so a draw of 0–4 returns a
            // and 5–7 returns b. There is no null check or catch here, so a null weight or a bad
            // number throws.
            int rand= new Random().nextInt(weightAll);
            for (StyleWeight sw:list){
                if(sw.weight<=0) continue;
                weightAllTemp=weightAllTemp+sw.weight;
                if(rand<weightAllTemp){
                    return sw.name;
                }
            }

        }
        return "";
    }

}
