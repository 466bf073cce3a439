package com.calterio.mfwapp.activity.notification.message.messageinput;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;

import com.calterio.mfwapp.MfwApp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class EmojiUtil {

    public static int getDrawableIndex(char c) {
        if (c >= 57345 && c <= 57434) {
            return c - 57345;
        } else if (c >= 57601 && c <= 57690) {
            return c + 90 - 57601;
        } else if (c >= 57857 && c <= 57939) {
            return c + 180 - 57857;
        } else if (c >= 58113 && c <= 58189) {
            return c + 263 - 58113;
        } else if (c >= 58369 && c <= 58444) {
            return c + 340 - 58369;
        } else if (c >= 58625 && c <= 58679) {
            return c + 416 - 58625;
        } else {
            return -1;
        }
    }

    public static Bitmap getEmojiBm(Context context, int index) {
        int id = context.getResources().getIdentifier("" + index,
                "drawable", context.getPackageName());
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), id);
        return bm;
    }

    public static Bitmap getEmojiBm(int index) {
        int id = MfwApp.getInstance().getResources().getIdentifier("" + index,
                "drawable", MfwApp.getInstance().getPackageName());
        Bitmap bm = BitmapFactory.decodeResource(MfwApp.getInstance().getResources(), id);
        return bm;

    }

    public static ArrayList<Pattern> EmojiPattern;

    /**
     * prepare for pattern's
     */
    public static void initPattern() {
        EmojiPattern = new ArrayList<Pattern>();
        for (int i = 0; i < EmojiUnicode.size(); i++) {
            String s = "";
            try {
                s = new String(EmojiUnicode.get(i), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            EmojiPattern.add(Pattern.compile(s));
        }
        EmojiUnicode.clear();
    }

    public static char[] EmojiSB;

    /**
     * prepare for emoji unicode
     */
    private static ArrayList<byte[]> EmojiUnicode;

    static {
        initEmojiUnicode();
        initPattern();
        EmojiSB = new char[]{};
    }

    public static void initEmojiUnicode() {

        EmojiUnicode = new ArrayList<byte[]>(466);

        EmojiUnicode.add(new byte[]{/* 表情0 */});
        EmojiUnicode.add(new byte[]{/* 表情1 */});
        EmojiUnicode.add(new byte[]{/* 表情2 */});
        EmojiUnicode.add(new byte[]{/* 表情3 */});
        EmojiUnicode.add(new byte[]{/* 表情4 */});
        EmojiUnicode.add(new byte[]{/* 表情5 */});
        EmojiUnicode.add(new byte[]{/* 表情6 */});
        EmojiUnicode.add(new byte[]{/* 表情7 */});
        EmojiUnicode.add(new byte[]{/* 表情8 */});
        EmojiUnicode.add(new byte[]{/* 表情9 */});
        EmojiUnicode.add(new byte[]{/* 表情10 */});
        EmojiUnicode.add(new byte[]{/* 表情11 */});
        EmojiUnicode.add(new byte[]{/* 表情12 */});
        EmojiUnicode.add(new byte[]{/* 表情13 */});
        EmojiUnicode.add(new byte[]{/* 表情14 */});
        EmojiUnicode.add(new byte[]{/* 表情15 */});
        EmojiUnicode.add(new byte[]{/* 表情16 */});
        EmojiUnicode.add(new byte[]{/* 表情17 */});
        EmojiUnicode.add(new byte[]{/* 表情18 */});
        EmojiUnicode.add(new byte[]{/* 表情19 */});
        EmojiUnicode.add(new byte[]{/* 表情20 */});
        EmojiUnicode.add(new byte[]{/* 表情21 */});
        EmojiUnicode.add(new byte[]{/* 表情22 */});
        EmojiUnicode.add(new byte[]{/* 表情23 */});
        EmojiUnicode.add(new byte[]{/* 表情24 */});
        EmojiUnicode.add(new byte[]{/* 表情25 */});
        EmojiUnicode.add(new byte[]{/* 表情26 */});
        EmojiUnicode.add(new byte[]{/* 表情27 */});
        EmojiUnicode.add(new byte[]{/* 表情28 */});
        EmojiUnicode.add(new byte[]{/* 表情29 */});
        EmojiUnicode.add(new byte[]{/* 表情30 */});
        EmojiUnicode.add(new byte[]{/* 表情31 */});
        EmojiUnicode.add(new byte[]{/* 表情32 */});
        EmojiUnicode.add(new byte[]{/* 表情33 */});
        EmojiUnicode.add(new byte[]{/* 表情34 */});
        EmojiUnicode.add(new byte[]{/* 表情35 */});
        EmojiUnicode.add(new byte[]{/* 表情36 */});
        EmojiUnicode.add(new byte[]{/* 表情37 */});
        EmojiUnicode.add(new byte[]{/* 表情38 */});
        EmojiUnicode.add(new byte[]{/* 表情39 */});
        EmojiUnicode.add(new byte[]{/* 表情40 */});
        EmojiUnicode.add(new byte[]{/* 表情41 */});
        EmojiUnicode.add(new byte[]{/* 表情42 */});
        EmojiUnicode.add(new byte[]{/* 表情43 */});
        EmojiUnicode.add(new byte[]{/* 表情44 */});
        EmojiUnicode.add(new byte[]{/* 表情45 */});
        EmojiUnicode.add(new byte[]{/* 表情46 */});
        EmojiUnicode.add(new byte[]{/* 表情47 */});
        EmojiUnicode.add(new byte[]{/* 表情48 */});
        EmojiUnicode.add(new byte[]{/* 表情49 */});
        EmojiUnicode.add(new byte[]{/* 表情50 */});
        EmojiUnicode.add(new byte[]{/* 表情51 */});
        EmojiUnicode.add(new byte[]{/* 表情52 */});
        EmojiUnicode.add(new byte[]{/* 表情53 */});
        EmojiUnicode.add(new byte[]{/* 表情54 */});
        EmojiUnicode.add(new byte[]{/* 表情55 */});
        EmojiUnicode.add(new byte[]{/* 表情56 */});
        EmojiUnicode.add(new byte[]{/* 表情57 */});
        EmojiUnicode.add(new byte[]{/* 表情58 */});
        EmojiUnicode.add(new byte[]{/* 表情59 */});
        EmojiUnicode.add(new byte[]{/* 表情60 */});
        EmojiUnicode.add(new byte[]{/* 表情61 */});
        EmojiUnicode.add(new byte[]{/* 表情62 */});
        EmojiUnicode.add(new byte[]{/* 表情63 */});
        EmojiUnicode.add(new byte[]{/* 表情64 */});
        EmojiUnicode.add(new byte[]{/* 表情65 */});
        EmojiUnicode.add(new byte[]{/* 表情66 */});
        EmojiUnicode.add(new byte[]{/* 表情67 */});
        EmojiUnicode.add(new byte[]{/* 表情68 */});
        EmojiUnicode.add(new byte[]{/* 表情69 */});
        EmojiUnicode.add(new byte[]{/* 表情70 */});
        EmojiUnicode.add(new byte[]{/* 表情71 */});
        EmojiUnicode.add(new byte[]{/* 表情72 */});
        EmojiUnicode.add(new byte[]{/* 表情73 */});
        EmojiUnicode.add(new byte[]{/* 表情74 */});
        EmojiUnicode.add(new byte[]{/* 表情75 */});
        EmojiUnicode.add(new byte[]{/* 表情76 */});
        EmojiUnicode.add(new byte[]{/* 表情77 */});
        EmojiUnicode.add(new byte[]{/* 表情78 */});
        EmojiUnicode.add(new byte[]{/* 表情79 */});
        EmojiUnicode.add(new byte[]{/* 表情80 */});
        EmojiUnicode.add(new byte[]{/* 表情81 */});
        EmojiUnicode.add(new byte[]{/* 表情82 */});
        EmojiUnicode.add(new byte[]{/* 表情83 */});
        EmojiUnicode.add(new byte[]{/* 表情84 */});
        EmojiUnicode.add(new byte[]{/* 表情85 */});
        EmojiUnicode.add(new byte[]{/* 表情86 */});
        EmojiUnicode.add(new byte[]{/* 表情87 */});
        EmojiUnicode.add(new byte[]{/* 表情88 */});
        EmojiUnicode.add(new byte[]{/* 表情89 */});
        EmojiUnicode.add(new byte[]{/* 表情90 */});
        EmojiUnicode.add(new byte[]{/* 表情91 */});
        EmojiUnicode.add(new byte[]{/* 表情92 */});
        EmojiUnicode.add(new byte[]{/* 表情93 */});
        EmojiUnicode.add(new byte[]{/* 表情94 */});
        EmojiUnicode.add(new byte[]{/* 表情95 */});
        EmojiUnicode.add(new byte[]{/* 表情96 */});
        EmojiUnicode.add(new byte[]{/* 表情97 */});
        EmojiUnicode.add(new byte[]{/* 表情98 */});
        EmojiUnicode.add(new byte[]{/* 表情99 */});
        EmojiUnicode.add(new byte[]{/* 表情100 */});
        EmojiUnicode.add(new byte[]{/* 表情101 */});
        EmojiUnicode.add(new byte[]{/* 表情102 */});
        EmojiUnicode.add(new byte[]{/* 表情103 */});
        EmojiUnicode.add(new byte[]{/* 表情104 */});
        EmojiUnicode.add(new byte[]{/* 表情105 */});
        EmojiUnicode.add(new byte[]{/* 表情106 */});
        EmojiUnicode.add(new byte[]{/* 表情107 */});
        EmojiUnicode.add(new byte[]{/* 表情108 */});
        EmojiUnicode.add(new byte[]{/* 表情109 */});
        EmojiUnicode.add(new byte[]{/* 表情110 */});
        EmojiUnicode.add(new byte[]{/* 表情111 */});
        EmojiUnicode.add(new byte[]{/* 表情112 */});
        EmojiUnicode.add(new byte[]{/* 表情113 */});
        EmojiUnicode.add(new byte[]{/* 表情114 */});
        EmojiUnicode.add(new byte[]{/* 表情115 */});
        EmojiUnicode.add(new byte[]{/* 表情116 */});
        EmojiUnicode.add(new byte[]{/* 表情117 */});
        EmojiUnicode.add(new byte[]{/* 表情118 */});
        EmojiUnicode.add(new byte[]{/* 表情119 */});
        EmojiUnicode.add(new byte[]{/* 表情120 */});
        EmojiUnicode.add(new byte[]{/* 表情121 */});
        EmojiUnicode.add(new byte[]{/* 表情122 */});
        EmojiUnicode.add(new byte[]{/* 表情123 */});
        EmojiUnicode.add(new byte[]{/* 表情124 */});
        EmojiUnicode.add(new byte[]{/* 表情125 */});
        EmojiUnicode.add(new byte[]{/* 表情126 */});
        EmojiUnicode.add(new byte[]{/* 表情127 */});
        EmojiUnicode.add(new byte[]{/* 表情128 */});
        EmojiUnicode.add(new byte[]{/* 表情129 */});
        EmojiUnicode.add(new byte[]{/* 表情130 */});
        EmojiUnicode.add(new byte[]{/* 表情131 */});
        EmojiUnicode.add(new byte[]{/* 表情132 */});
        EmojiUnicode.add(new byte[]{/* 表情133 */});
        EmojiUnicode.add(new byte[]{/* 表情134 */});
        EmojiUnicode.add(new byte[]{/* 表情135 */});
        EmojiUnicode.add(new byte[]{/* 表情136 */});
        EmojiUnicode.add(new byte[]{/* 表情137 */});
        EmojiUnicode.add(new byte[]{/* 表情138 */});
        EmojiUnicode.add(new byte[]{/* 表情139 */});
        EmojiUnicode.add(new byte[]{/* 表情140 */});
        EmojiUnicode.add(new byte[]{/* 表情141 */});
        EmojiUnicode.add(new byte[]{/* 表情142 */});
        EmojiUnicode.add(new byte[]{/* 表情143 */});
        EmojiUnicode.add(new byte[]{/* 表情144 */});
        EmojiUnicode.add(new byte[]{/* 表情145 */});
        EmojiUnicode.add(new byte[]{/* 表情146 */});
        EmojiUnicode.add(new byte[]{/* 表情147 */});
        EmojiUnicode.add(new byte[]{/* 表情148 */});
        EmojiUnicode.add(new byte[]{/* 表情149 */});
        EmojiUnicode.add(new byte[]{/* 表情150 */});
        EmojiUnicode.add(new byte[]{/* 表情151 */});
        EmojiUnicode.add(new byte[]{/* 表情152 */});
        EmojiUnicode.add(new byte[]{/* 表情153 */});
        EmojiUnicode.add(new byte[]{/* 表情154 */});
        EmojiUnicode.add(new byte[]{/* 表情155 */});
        EmojiUnicode.add(new byte[]{/* 表情156 */});
        EmojiUnicode.add(new byte[]{/* 表情157 */});
        EmojiUnicode.add(new byte[]{/* 表情158 */});
        EmojiUnicode.add(new byte[]{/* 表情159 */});
        EmojiUnicode.add(new byte[]{/* 表情160 */});
        EmojiUnicode.add(new byte[]{/* 表情161 */});
        EmojiUnicode.add(new byte[]{/* 表情162 */});
        EmojiUnicode.add(new byte[]{/* 表情163 */});
        EmojiUnicode.add(new byte[]{/* 表情164 */});
        EmojiUnicode.add(new byte[]{/* 表情165 */});
        EmojiUnicode.add(new byte[]{/* 表情166 */});
        EmojiUnicode.add(new byte[]{/* 表情167 */});
        EmojiUnicode.add(new byte[]{/* 表情168 */});
        EmojiUnicode.add(new byte[]{/* 表情169 */});
        EmojiUnicode.add(new byte[]{/* 表情170 */});
        EmojiUnicode.add(new byte[]{/* 表情171 */});
        EmojiUnicode.add(new byte[]{/* 表情172 */});
        EmojiUnicode.add(new byte[]{/* 表情173 */});
        EmojiUnicode.add(new byte[]{/* 表情174 */});
        EmojiUnicode.add(new byte[]{/* 表情175 */});
        EmojiUnicode.add(new byte[]{/* 表情176 */});
        EmojiUnicode.add(new byte[]{/* 表情177 */});
        EmojiUnicode.add(new byte[]{/* 表情178 */});
        EmojiUnicode.add(new byte[]{/* 表情179 */});
        EmojiUnicode.add(new byte[]{/* 表情180 */});
        EmojiUnicode.add(new byte[]{/* 表情181 */});
        EmojiUnicode.add(new byte[]{/* 表情182 */});
        EmojiUnicode.add(new byte[]{/* 表情183 */});
        EmojiUnicode.add(new byte[]{/* 表情184 */});
        EmojiUnicode.add(new byte[]{/* 表情185 */});
        EmojiUnicode.add(new byte[]{/* 表情186 */});
        EmojiUnicode.add(new byte[]{/* 表情187 */});
        EmojiUnicode.add(new byte[]{/* 表情188 */});
        EmojiUnicode.add(new byte[]{/* 表情189 */});
        EmojiUnicode.add(new byte[]{/* 表情190 */});
        EmojiUnicode.add(new byte[]{/* 表情191 */});
        EmojiUnicode.add(new byte[]{/* 表情192 */});
        EmojiUnicode.add(new byte[]{/* 表情193 */});
        EmojiUnicode.add(new byte[]{/* 表情194 */});
        EmojiUnicode.add(new byte[]{/* 表情195 */});
        EmojiUnicode.add(new byte[]{/* 表情196 */});
        EmojiUnicode.add(new byte[]{/* 表情197 */});
        EmojiUnicode.add(new byte[]{/* 表情198 */});
        EmojiUnicode.add(new byte[]{/* 表情199 */});
        EmojiUnicode.add(new byte[]{/* 表情200 */});
        EmojiUnicode.add(new byte[]{/* 表情201 */});
        EmojiUnicode.add(new byte[]{/* 表情202 */});
        EmojiUnicode.add(new byte[]{/* 表情203 */});
        EmojiUnicode.add(new byte[]{/* 表情204 */});
        EmojiUnicode.add(new byte[]{/* 表情205 */});
        EmojiUnicode.add(new byte[]{/* 表情206 */});
        EmojiUnicode.add(new byte[]{/* 表情207 */});
        EmojiUnicode.add(new byte[]{/* 表情208 */});
        EmojiUnicode.add(new byte[]{/* 表情209 */});
        EmojiUnicode.add(new byte[]{/* 表情210 */});
        EmojiUnicode.add(new byte[]{/* 表情211 */});
        EmojiUnicode.add(new byte[]{/* 表情212 */});
        EmojiUnicode.add(new byte[]{/* 表情213 */});
        EmojiUnicode.add(new byte[]{/* 表情214 */});
        EmojiUnicode.add(new byte[]{/* 表情215 */});
        EmojiUnicode.add(new byte[]{/* 表情216 */});
        EmojiUnicode.add(new byte[]{/* 表情217 */});
        EmojiUnicode.add(new byte[]{/* 表情218 */});
        EmojiUnicode.add(new byte[]{/* 表情219 */});
        EmojiUnicode.add(new byte[]{/* 表情220 */});
        EmojiUnicode.add(new byte[]{/* 表情221 */});
        EmojiUnicode.add(new byte[]{/* 表情222 */});
        EmojiUnicode.add(new byte[]{/* 表情223 */});
        EmojiUnicode.add(new byte[]{/* 表情224 */});
        EmojiUnicode.add(new byte[]{/* 表情225 */});
        EmojiUnicode.add(new byte[]{/* 表情226 */});
        EmojiUnicode.add(new byte[]{/* 表情227 */});
        EmojiUnicode.add(new byte[]{/* 表情228 */});
        EmojiUnicode.add(new byte[]{/* 表情229 */});
        EmojiUnicode.add(new byte[]{/* 表情230 */});
        EmojiUnicode.add(new byte[]{/* 表情231 */});
        EmojiUnicode.add(new byte[]{/* 表情232 */});
        EmojiUnicode.add(new byte[]{/* 表情233 */});
        EmojiUnicode.add(new byte[]{/* 表情234 */});
        EmojiUnicode.add(new byte[]{/* 表情235 */});
        EmojiUnicode.add(new byte[]{/* 表情236 */});
        EmojiUnicode.add(new byte[]{/* 表情237 */});
        EmojiUnicode.add(new byte[]{/* 表情238 */});
        EmojiUnicode.add(new byte[]{/* 表情239 */});
        EmojiUnicode.add(new byte[]{/* 表情240 */});
        EmojiUnicode.add(new byte[]{/* 表情241 */});
        EmojiUnicode.add(new byte[]{/* 表情242 */});
        EmojiUnicode.add(new byte[]{/* 表情243 */});
        EmojiUnicode.add(new byte[]{/* 表情244 */});
        EmojiUnicode.add(new byte[]{/* 表情245 */});
        EmojiUnicode.add(new byte[]{/* 表情246 */});
        EmojiUnicode.add(new byte[]{/* 表情247 */});
        EmojiUnicode.add(new byte[]{/* 表情248 */});
        EmojiUnicode.add(new byte[]{/* 表情249 */});
        EmojiUnicode.add(new byte[]{/* 表情250 */});
        EmojiUnicode.add(new byte[]{/* 表情251 */});
        EmojiUnicode.add(new byte[]{/* 表情252 */});
        EmojiUnicode.add(new byte[]{/* 表情253 */});
        EmojiUnicode.add(new byte[]{/* 表情254 */});
        EmojiUnicode.add(new byte[]{/* 表情255 */});
        EmojiUnicode.add(new byte[]{/* 表情256 */});
        EmojiUnicode.add(new byte[]{/* 表情257 */});
        EmojiUnicode.add(new byte[]{/* 表情258 */});
        EmojiUnicode.add(new byte[]{/* 表情259 */});
        EmojiUnicode.add(new byte[]{/* 表情260 */});
        EmojiUnicode.add(new byte[]{/* 表情261 */});
        EmojiUnicode.add(new byte[]{/* 表情262 */});
        EmojiUnicode.add(new byte[]{/* 表情263 */});
        EmojiUnicode.add(new byte[]{/* 表情264 */});
        EmojiUnicode.add(new byte[]{/* 表情265 */});
        EmojiUnicode.add(new byte[]{/* 表情266 */});
        EmojiUnicode.add(new byte[]{/* 表情267 */});
        EmojiUnicode.add(new byte[]{/* 表情268 */});
        EmojiUnicode.add(new byte[]{/* 表情269 */});
        EmojiUnicode.add(new byte[]{/* 表情270 */});
        EmojiUnicode.add(new byte[]{/* 表情271 */});
        EmojiUnicode.add(new byte[]{/* 表情272 */});
        EmojiUnicode.add(new byte[]{/* 表情273 */});
        EmojiUnicode.add(new byte[]{/* 表情274 */});
        EmojiUnicode.add(new byte[]{/* 表情275 */});
        EmojiUnicode.add(new byte[]{/* 表情276 */});
        EmojiUnicode.add(new byte[]{/* 表情277 */});
        EmojiUnicode.add(new byte[]{/* 表情278 */});
        EmojiUnicode.add(new byte[]{/* 表情279 */});
        EmojiUnicode.add(new byte[]{/* 表情280 */});
        EmojiUnicode.add(new byte[]{/* 表情281 */});
        EmojiUnicode.add(new byte[]{/* 表情282 */});
        EmojiUnicode.add(new byte[]{/* 表情283 */});
        EmojiUnicode.add(new byte[]{/* 表情284 */});
        EmojiUnicode.add(new byte[]{/* 表情285 */});
        EmojiUnicode.add(new byte[]{/* 表情286 */});
        EmojiUnicode.add(new byte[]{/* 表情287 */});
        EmojiUnicode.add(new byte[]{/* 表情288 */});
        EmojiUnicode.add(new byte[]{/* 表情289 */});
        EmojiUnicode.add(new byte[]{/* 表情290 */});
        EmojiUnicode.add(new byte[]{/* 表情291 */});
        EmojiUnicode.add(new byte[]{/* 表情292 */});
        EmojiUnicode.add(new byte[]{/* 表情293 */});
        EmojiUnicode.add(new byte[]{/* 表情294 */});
        EmojiUnicode.add(new byte[]{/* 表情295 */});
        EmojiUnicode.add(new byte[]{/* 表情296 */});
        EmojiUnicode.add(new byte[]{/* 表情297 */});
        EmojiUnicode.add(new byte[]{/* 表情298 */});
        EmojiUnicode.add(new byte[]{/* 表情299 */});
        EmojiUnicode.add(new byte[]{/* 表情300 */});
        EmojiUnicode.add(new byte[]{/* 表情301 */});
        EmojiUnicode.add(new byte[]{/* 表情302 */});
        EmojiUnicode.add(new byte[]{/* 表情303 */});
        EmojiUnicode.add(new byte[]{/* 表情304 */});
        EmojiUnicode.add(new byte[]{/* 表情305 */});
        EmojiUnicode.add(new byte[]{/* 表情306 */});
        EmojiUnicode.add(new byte[]{/* 表情307 */});
        EmojiUnicode.add(new byte[]{/* 表情308 */});
        EmojiUnicode.add(new byte[]{/* 表情309 */});
        EmojiUnicode.add(new byte[]{/* 表情310 */});
        EmojiUnicode.add(new byte[]{/* 表情311 */});
        EmojiUnicode.add(new byte[]{/* 表情312 */});
        EmojiUnicode.add(new byte[]{/* 表情313 */});
        EmojiUnicode.add(new byte[]{/* 表情314 */});
        EmojiUnicode.add(new byte[]{/* 表情315 */});
        EmojiUnicode.add(new byte[]{/* 表情316 */});
        EmojiUnicode.add(new byte[]{/* 表情317 */});
        EmojiUnicode.add(new byte[]{/* 表情318 */});
        EmojiUnicode.add(new byte[]{/* 表情319 */});
        EmojiUnicode.add(new byte[]{/* 表情320 */});
        EmojiUnicode.add(new byte[]{/* 表情321 */});
        EmojiUnicode.add(new byte[]{/* 表情322 */});
        EmojiUnicode.add(new byte[]{/* 表情323 */});
        EmojiUnicode.add(new byte[]{/* 表情324 */});
        EmojiUnicode.add(new byte[]{/* 表情325 */});
        EmojiUnicode.add(new byte[]{/* 表情326 */});
        EmojiUnicode.add(new byte[]{/* 表情327 */});
        EmojiUnicode.add(new byte[]{/* 表情328 */});
        EmojiUnicode.add(new byte[]{/* 表情329 */});
        EmojiUnicode.add(new byte[]{/* 表情330 */});
        EmojiUnicode.add(new byte[]{/* 表情331 */});
        EmojiUnicode.add(new byte[]{/* 表情332 */});
        EmojiUnicode.add(new byte[]{/* 表情333 */});
        EmojiUnicode.add(new byte[]{/* 表情334 */});
        EmojiUnicode.add(new byte[]{/* 表情335 */});
        EmojiUnicode.add(new byte[]{/* 表情336 */});
        EmojiUnicode.add(new byte[]{/* 表情337 */});
        EmojiUnicode.add(new byte[]{/* 表情338 */});
        EmojiUnicode.add(new byte[]{/* 表情339 */});
        EmojiUnicode.add(new byte[]{/* 表情340 */});
        EmojiUnicode.add(new byte[]{/* 表情341 */});
        EmojiUnicode.add(new byte[]{/* 表情342 */});
        EmojiUnicode.add(new byte[]{/* 表情343 */});
        EmojiUnicode.add(new byte[]{/* 表情344 */});
        EmojiUnicode.add(new byte[]{/* 表情345 */});
        EmojiUnicode.add(new byte[]{/* 表情346 */});
        EmojiUnicode.add(new byte[]{/* 表情347 */});
        EmojiUnicode.add(new byte[]{/* 表情348 */});
        EmojiUnicode.add(new byte[]{/* 表情349 */});
        EmojiUnicode.add(new byte[]{/* 表情350 */});
        EmojiUnicode.add(new byte[]{/* 表情351 */});
        EmojiUnicode.add(new byte[]{/* 表情352 */});
        EmojiUnicode.add(new byte[]{/* 表情353 */});
        EmojiUnicode.add(new byte[]{/* 表情354 */});
        EmojiUnicode.add(new byte[]{/* 表情355 */});
        EmojiUnicode.add(new byte[]{/* 表情356 */});
        EmojiUnicode.add(new byte[]{/* 表情357 */});
        EmojiUnicode.add(new byte[]{/* 表情358 */});
        EmojiUnicode.add(new byte[]{/* 表情359 */});
        EmojiUnicode.add(new byte[]{/* 表情360 */});
        EmojiUnicode.add(new byte[]{/* 表情361 */});
        EmojiUnicode.add(new byte[]{/* 表情362 */});
        EmojiUnicode.add(new byte[]{/* 表情363 */});
        EmojiUnicode.add(new byte[]{/* 表情364 */});
        EmojiUnicode.add(new byte[]{/* 表情365 */});
        EmojiUnicode.add(new byte[]{/* 表情366 */});
        EmojiUnicode.add(new byte[]{/* 表情367 */});
        EmojiUnicode.add(new byte[]{/* 表情368 */});
        EmojiUnicode.add(new byte[]{/* 表情369 */});
        EmojiUnicode.add(new byte[]{/* 表情370 */});
        EmojiUnicode.add(new byte[]{/* 表情371 */});
        EmojiUnicode.add(new byte[]{/* 表情372 */});
        EmojiUnicode.add(new byte[]{/* 表情373 */});
        EmojiUnicode.add(new byte[]{/* 表情374 */});
        EmojiUnicode.add(new byte[]{/* 表情375 */});
        EmojiUnicode.add(new byte[]{/* 表情376 */});
        EmojiUnicode.add(new byte[]{/* 表情377 */});
        EmojiUnicode.add(new byte[]{/* 表情378 */});
        EmojiUnicode.add(new byte[]{/* 表情379 */});
        EmojiUnicode.add(new byte[]{/* 表情380 */});
        EmojiUnicode.add(new byte[]{/* 表情381 */});
        EmojiUnicode.add(new byte[]{/* 表情382 */});
        EmojiUnicode.add(new byte[]{/* 表情383 */});
        EmojiUnicode.add(new byte[]{/* 表情384 */});
        EmojiUnicode.add(new byte[]{/* 表情385 */});
        EmojiUnicode.add(new byte[]{/* 表情386 */});
        EmojiUnicode.add(new byte[]{/* 表情387 */});
        EmojiUnicode.add(new byte[]{/* 表情388 */});
        EmojiUnicode.add(new byte[]{/* 表情389 */});
        EmojiUnicode.add(new byte[]{/* 表情390 */});
        EmojiUnicode.add(new byte[]{/* 表情391 */});
        EmojiUnicode.add(new byte[]{/* 表情392 */});
        EmojiUnicode.add(new byte[]{/* 表情393 */});
        EmojiUnicode.add(new byte[]{/* 表情394 */});
        EmojiUnicode.add(new byte[]{/* 表情395 */});
        EmojiUnicode.add(new byte[]{/* 表情396 */});
        EmojiUnicode.add(new byte[]{/* 表情397 */});
        EmojiUnicode.add(new byte[]{/* 表情398 */});
        EmojiUnicode.add(new byte[]{/* 表情399 */});
        EmojiUnicode.add(new byte[]{/* 表情400 */});
        EmojiUnicode.add(new byte[]{/* 表情401 */});
        EmojiUnicode.add(new byte[]{/* 表情402 */});
        EmojiUnicode.add(new byte[]{/* 表情403 */});
        EmojiUnicode.add(new byte[]{/* 表情404 */});
        EmojiUnicode.add(new byte[]{/* 表情405 */});
        EmojiUnicode.add(new byte[]{/* 表情406 */});
        EmojiUnicode.add(new byte[]{/* 表情407 */});
        EmojiUnicode.add(new byte[]{/* 表情408 */});
        EmojiUnicode.add(new byte[]{/* 表情409 */});
        EmojiUnicode.add(new byte[]{/* 表情410 */});
        EmojiUnicode.add(new byte[]{/* 表情411 */});
        EmojiUnicode.add(new byte[]{/* 表情412 */});
        EmojiUnicode.add(new byte[]{/* 表情413 */});
        EmojiUnicode.add(new byte[]{/* 表情414 */});
        EmojiUnicode.add(new byte[]{/* 表情415 */});
        EmojiUnicode.add(new byte[]{/* 表情416 */});
        EmojiUnicode.add(new byte[]{/* 表情417 */});
        EmojiUnicode.add(new byte[]{/* 表情418 */});
        EmojiUnicode.add(new byte[]{/* 表情419 */});
        EmojiUnicode.add(new byte[]{/* 表情420 */});
        EmojiUnicode.add(new byte[]{/* 表情421 */});
        EmojiUnicode.add(new byte[]{/* 表情422 */});
        EmojiUnicode.add(new byte[]{/* 表情423 */});
        EmojiUnicode.add(new byte[]{/* 表情424 */});
        EmojiUnicode.add(new byte[]{/* 表情425 */});
        EmojiUnicode.add(new byte[]{/* 表情426 */});
        EmojiUnicode.add(new byte[]{/* 表情427 */});
        EmojiUnicode.add(new byte[]{/* 表情428 */});
        EmojiUnicode.add(new byte[]{/* 表情429 */});
        EmojiUnicode.add(new byte[]{/* 表情430 */});
        EmojiUnicode.add(new byte[]{/* 表情431 */});
        EmojiUnicode.add(new byte[]{/* 表情432 */});
        EmojiUnicode.add(new byte[]{/* 表情433 */});
        EmojiUnicode.add(new byte[]{/* 表情434 */});
        EmojiUnicode.add(new byte[]{/* 表情435 */});
        EmojiUnicode.add(new byte[]{/* 表情436 */});
        EmojiUnicode.add(new byte[]{/* 表情437 */});
        EmojiUnicode.add(new byte[]{/* 表情438 */});
        EmojiUnicode.add(new byte[]{/* 表情439 */});
        EmojiUnicode.add(new byte[]{/* 表情440 */});
        EmojiUnicode.add(new byte[]{/* 表情441 */});
        EmojiUnicode.add(new byte[]{/* 表情442 */});
        EmojiUnicode.add(new byte[]{/* 表情443 */});
        EmojiUnicode.add(new byte[]{/* 表情444 */});
        EmojiUnicode.add(new byte[]{/* 表情445 */});
        EmojiUnicode.add(new byte[]{/* 表情446 */});
        EmojiUnicode.add(new byte[]{/* 表情447 */});
        EmojiUnicode.add(new byte[]{/* 表情448 */});
        EmojiUnicode.add(new byte[]{/* 表情449 */});
        EmojiUnicode.add(new byte[]{/* 表情450 */});
        EmojiUnicode.add(new byte[]{/* 表情451 */});
        EmojiUnicode.add(new byte[]{/* 表情452 */});
        EmojiUnicode.add(new byte[]{/* 表情453 */});
        EmojiUnicode.add(new byte[]{/* 表情454 */});
        EmojiUnicode.add(new byte[]{/* 表情455 */});
        EmojiUnicode.add(new byte[]{/* 表情456 */});
        EmojiUnicode.add(new byte[]{/* 表情457 */});
        EmojiUnicode.add(new byte[]{/* 表情458 */});
        EmojiUnicode.add(new byte[]{/* 表情459 */});
        EmojiUnicode.add(new byte[]{/* 表情460 */});
        EmojiUnicode.add(new byte[]{/* 表情461 */});
        EmojiUnicode.add(new byte[]{/* 表情462 */});
        EmojiUnicode.add(new byte[]{/* 表情463 */});
        EmojiUnicode.add(new byte[]{/* 表情464 */});
        EmojiUnicode.add(new byte[]{/* 表情465 */});
    }

    public interface SpannableCallback {

        public void onSpannable(SpannableStringBuilder ssb, Object object);

    }

}
