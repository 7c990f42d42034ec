package ru.velralin.browser.carousel;

public class CarouselConst {
    /**
     * Скорость, с которой ласт итем карусели до того как она "прилепится" к средней позиции.
     */
    public static final float LAPPING_START_SPEED_INCH_PER_MILLISECOND = 0.01f;

    /**
     * скорость, ниже которой, когда палец подняли, карусель будет лапинговаться
     */
    public static final float FINGER_UP_SPEED_INCH_PER_MILLISECOND = 0.0015f;

}
