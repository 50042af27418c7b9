/*
 * Keeps one shared instance. Each createBitmap call picks a new four-digit code, stores it in
 * place of the old one and draws it with noise lines. getCode returns the stored code, so a check
 * must compare against the code of the bitmap currently shown, read before the next createBitmap
 * call.
 */
package tw.calvivan.mobile.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a random four-digit code for the login check; getCode gives the code last drawn.
 */
public class CodeCaptcha {

    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int CODE_LENGTH = 4;
    private static CodeCaptcha instance;

    private final Random random = new Random();
    /**
     * Stays empty until the first createBitmap call, so getCode before any drawing returns an
     * empty text.
     */
    private String code = "";

    /**
     * Synchronized so that two threads asking at the same moment cannot each create an instance.
     */
    public static synchronized CodeCaptcha getInstance() {
        if (instance == null) {
            instance = new CodeCaptcha();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(random.nextInt(10));
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(240, 240, 240));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Digits sit 45 px apart starting at x=20, so the fourth starts at 155 inside the 200
            // px width. The 56 px baseline plus up to 9 px of jitter keeps each digit within the
            // 80 px height.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 45, HEIGHT * 0.7f + random.nextInt(10), paint);
        }
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
