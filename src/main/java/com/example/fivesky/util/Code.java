/*
 * Makes image captchas. getBitmap() picks four random characters from CHARS, stores them as the
 * current code and draws them on a 160x60 bitmap with random colours, a height jitter and three
 * noise lines. getCode() returns the code of the most recent bitmap, so it must be read after the
 * bitmap being shown is made, and it is null before the first call. One shared instance holds that
 * code.
 */
package com.example.fivesky.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Image captcha: getBitmap() makes a new random code of 4 letters/digits and draws it;
 * getCode() is the code of the last bitmap made.
 */
public class Code {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int WIDTH = 160;
    private static final int HEIGHT = 60;

    private static Code instance;
    private Random random = new Random();
    private String code;

    public static Code getInstance() {
        if (instance == null) {
            instance = new Code();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFE8E8E8);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(40);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Each character sits 36 px right of the one before, from x 15 to 123, with its
            // baseline between 37 and 46; colour channels below 150 keep the text darker than the
            // light grey ground.
            canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * 36, 42 + random.nextInt(10) - 5, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            // Noise lines use channels below 200 and run between random points inside the bitmap.
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
