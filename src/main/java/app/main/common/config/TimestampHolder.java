package app.main.common.config;

/**
 * 时间戳,一般供标记时间戳用，维护成静态变量，保证全局唯一
 * <p>
 */
public class TimestampHolder {

    //通用时间戳变量
    public static long timestamp;
}
