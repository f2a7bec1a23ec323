/*
 * Extends AdBase with a weight, a layer name and a list of AdId entries, and renders all of them
 * as one line in toString.
 */
package com.ralvodex.ads.model;

import java.util.List;

public class AdData extends AdBase {

    /**
     * These two fields hide AdBase's adId and page, so code reading through an AdData reference,
     * including toString, sees these copies, which start null.
     */
    public String adId;
    public String page;
    public String layerName = "default";
    // 指定排序
    public Integer weight;
    public List<AdId> adIds;

    public AdData() {
        // Passing null replaces AdBase's empty-string defaults, so type and name start null here.
        super(null, null);
    }

    public AdData(String name, String type) {
        super(name, type);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("type : ");
        sb.append(this.type);
        sb.append(", name : ");
        sb.append(this.name);
        sb.append(", adId : ");
        sb.append(this.adId);
        sb.append(", page : ");
        sb.append(this.page);
        sb.append(", weight : ");
        sb.append(this.weight);
        sb.append(", ");

        // Both branches print layerName; only a non-empty adIds list adds one "AdIdN = ..."
        // segment per entry, numbered from 0 and each ending in " ; ".
        if(adIds != null && adIds.size() > 0) {
            sb.append("layerName : ");
            sb.append(this.layerName);
            sb.append(", AdIds : ");
            for (int i = 0; i < adIds.size(); i ++) {

                sb.append("AdId");
                sb.append(i);
                sb.append(" = adId : ");
                sb.append(adIds.get(i).adId);
                sb.append(", name : ");
                sb.append(adIds.get(i).name);
                sb.append(", price : ");
                sb.append(adIds.get(i).adPrice);
                sb.append(" ; ");
            }
        } else {
            sb.append("layerName : ");
            sb.append(this.layerName);
            sb.append(";");

        }

        return sb.toString();
    }
}
