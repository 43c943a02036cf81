/*
 * Lists the GL filters the renderer can use, each with a name and an implementing class, and
 * builds them by reflection. create calls the class's public constructor that takes a Context and
 * stamps the name on the new instance. createByName looks an entry up by that name. NONE has no
 * class, so creating it gives null.
 */
package com.quaronia.tutulive.video;

import android.content.Context;

import com.quaronia.tutulive.video.filter.AmaroFilter;
import com.quaronia.tutulive.video.filter.BaseGlFilter;
import com.quaronia.tutulive.video.filter.BeautifulFilter;
import com.quaronia.tutulive.video.filter.BlendAlphaImageFilter;
import com.quaronia.tutulive.video.filter.DrawBitmapFilter;
import com.quaronia.tutulive.video.filter.EarlyBirdFilter;
import com.quaronia.tutulive.video.filter.FlatOESFilter;
import com.quaronia.tutulive.video.filter.HudsonFilter;
import com.quaronia.tutulive.video.filter.InkwellFilter;
import com.quaronia.tutulive.video.filter.KelvinFilter;
import com.quaronia.tutulive.video.filter.LomoFilter;
import com.quaronia.tutulive.video.filter.ProcessResultFilter;
import com.quaronia.tutulive.video.filter.SimpleFlatFilter;
import com.quaronia.tutulive.video.filter.ToasterFilter;

/**
 * 视频滤镜类型的工厂类
 *
 */

public enum FilterFactory {
    NONE("none",null),
    FlatOES("FlatOESFilter", FlatOESFilter.class),
    Beautiful("BeautifulFilter", BeautifulFilter.class),
    Result("ProcessResultFilter", ProcessResultFilter.class),
    Simple("SimpleFlatFilter",SimpleFlatFilter.class),
    BlendAlpha("BlendAlphaImageFilter",BlendAlphaImageFilter.class),
    DrawBitmap("DrawBitmapFilter",DrawBitmapFilter.class),
    Amaro("AmaroFilter",AmaroFilter.class),
    EarlyBird("EarlyBird",EarlyBirdFilter.class),
    Hudson("Hudson",HudsonFilter.class),
    Inkwell("Inkwell",InkwellFilter.class),
    Kelvin("Kelvin",KelvinFilter.class),
    Toaster("Toaster",ToasterFilter.class),
    Lomo("Lomo",LomoFilter.class);

    /**
     * Null only for NONE.
     */
    private Class<? extends BaseGlFilter> filter;
    private String name;
    FilterFactory(String name,Class<? extends BaseGlFilter> filter){
        this.name = name;
        this.filter = filter;
    }

    public String getName(){
        return name;
    }

    /**
     * Returns null for NONE and when reflection fails, for example when the class has no public
     * (Context) constructor or the constructor throws. Callers must handle a null filter.
     */
    public BaseGlFilter create(Context context){
        try {
            if(filter == null){
                return null;
            }
            BaseGlFilter instance = filter.getConstructor(Context.class).newInstance(context);
            instance.setFilterName(getName());
            return instance;
        }catch (Exception e){
            return null;
        }
    }
    /**
     * Compares against each entry's name string, not the constant name: "EarlyBird" matches, while
     * "EarlyBirdFilter" returns null. Unknown names, null and "none" also give null, since NONE is
     * never checked here. Because getName() is the receiver of equals, a null name does not throw.
     */
    public static BaseGlFilter createByName(Context context,String name){
        if(FlatOES.getName().equals(name)){
            return FlatOES.create(context);
        }else if(Beautiful.getName().equals(name)){
            return Beautiful.create(context);
        }else if(Result.getName().equals(name)){
            return Result.create(context);
        }else if(Simple.getName().equals(name)){
            return Simple.create(context);
        }else if(BlendAlpha.getName().equals(name)){
            return BlendAlpha.create(context);
        }else if(DrawBitmap.getName().equals(name)){
            return DrawBitmap.create(context);
        }else if(Amaro.getName().equals(name)){
            return Amaro.create(context);
        }else if(EarlyBird.getName().equals(name)){
            return EarlyBird.create(context);
        }else if(Hudson.getName().equals(name)){
            return Hudson.create(context);
        }else if(Inkwell.getName().equals(name)){
            return Inkwell.create(context);
        }else if(Kelvin.getName().equals(name)){
            return Kelvin.create(context);
        }else if(Toaster.getName().equals(name)){
            return Toaster.create(context);
        }
        return null;
    }
}
