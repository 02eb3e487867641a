/*
 * Defines the SDK's error results as shared ErrorCode constants, each pairing a string code with a
 * message, plus factories that build new errors. newError with an ErrorCode keeps the constant's
 * code and extends its message with caller detail. The String and int overloads build an error
 * straight from raw values. Equality and hashing use only the code, so constants that share a code
 * count as equal and collide as map keys even when their messages differ. The shared codes are
 * "12150" (model file missing and invalid model), "23223" (text content and empty text) and
 * "23224" (two text-too-long entries).
 */
package com.selrarel.speech_eval_sdk;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCodes {
    /**
     * Value object holding a code and a message. Either may be null, because equals and hashCode
     * go through Objects, which handles null.
     */
    public static class ErrorCode {
        private final String code;
        private final String msg;

        public ErrorCode(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return this.code;
        }

        public String getMsg() {
            if (null != code && code.startsWith("1")
                    && null != msg && !msg.startsWith("发音评测")) {
                return "" + msg;
            } else {
                return this.msg;
            }

        }

        @Override
        public String toString() {
            // Produces a brace-wrapped form such as {code='00000', msg='success'}. It reads the
            // fields directly rather than going through getMsg.
            return "{" +
                    "code='" + code + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }

        /**
         * Equality is based on the code only.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The exact-class check means an instance of a subclass never equals a plain
            // ErrorCode, even when the codes match.
            if (o == null || getClass() != o.getClass()) return false;
            ErrorCode errorCode = (ErrorCode) o;
            return Objects.equals(code, errorCode.code);
        }

        /**
         * Hash is based on the code only.
         */
        @Override
        public int hashCode() {
            // Matches equals: equal codes give equal hashes, and a null code hashes without
            // throwing.
            return Objects.hash(code);
        }
    }

    /**
     * Returns a new error and leaves the given constant unchanged. The detail is trimmed and
     * appended after a colon only when it is not blank. For example, newError(timeout, " retry ")
     * gives code "11111" with message "timeout:retry", while a null or "  " detail gives plain
     * "timeout".
     */
    public static ErrorCode newError(ErrorCode e, String msg) {
        return new ErrorCode(e.getCode(), e.getMsg() + (null != msg && !msg.trim().isEmpty() ? ":" + msg.trim() : ""));
    }

    /**
     * The returned text is the toString form of newError(e, msg), so the example above yields
     * {code='11111', msg='timeout:retry'}. A JSONException while filling the JSON object is
     * printed and does not stop the method.
     */
    public static String newErrorString(ErrorCode e, String msg) {
        JSONObject js = new JSONObject();
        try {
            js.put("code", e.getCode());
            js.put("msg", e.getMsg() + (null != msg && !msg.trim().isEmpty() ? ":" + msg.trim() : ""));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return newError(e, msg).toString();
    }

    /**
     * Wraps the raw values as given, with no trimming or colon-joined detail.
     */
    public static ErrorCode newError(String errno, String errmsg) {
        return new ErrorCode(errno, errmsg);
    }

    /**
     * Converts the numeric result to its decimal string. For example, 23201 becomes "23201", which
     * equals the errAudioEmpty constant, and -1 becomes "-1".
     */
    public static ErrorCode newError(int ret, String errmsg) {
        return new ErrorCode(Integer.toString(ret), errmsg);
    }

    /**
     * Success result with code "00000". Because codes are compared as strings, newError(0,
     * "success") yields code "0" and is not equal to this constant.
     */
    public static ErrorCode success = new ErrorCode("00000", "success");
    /**
     * 请求超时
     */
    public static ErrorCode timeout = new ErrorCode("11111", "timeout");
    /**
     * 获取token超时
     */
    public static ErrorCode errTokenTimeout = new ErrorCode("11010", "获取token超时");
    /**
     * signature错误
     */
    public static ErrorCode errTokenSignature = new ErrorCode("11011", "signature错误");
    /**
     * appid不可用
     */
    public static ErrorCode errTokenAppIdDisabled = new ErrorCode("11012", "appid不可用");
    /**
     * appid不存在
     */
    public static ErrorCode errTokenAppIdError = new ErrorCode("11013", "appid不存在");
    /**
     * 生成token错误
     */
    public static ErrorCode errTokenError = new ErrorCode("11014", "生成token错误");
    /**
     * 非法的当前时间
     */
    public static ErrorCode errTokenInvalidTime = new ErrorCode("11015", "非法的当前时间");


    /**
     * 激活过期或者功能未激活
     */
    public static ErrorCode errInvalidAuth = new ErrorCode("12101", "激活过期或者功能未激活");
    /**
     * 非法的当前时间
     */
    public static ErrorCode errInvalidTime = new ErrorCode("12102", "非法的当前时间");
    /**
     * 非法的机器
     */
    public static ErrorCode errInvalidMachine = new ErrorCode("12114", "非法的机器");
    /**
     * 模型文件或config文件不存在
     */
    public static ErrorCode errInitModel_ModelOrConfigFileDoseNotExist = new ErrorCode("12150", "模型文件或config文件不存在");
    /**
     * Shares code "12150" with the previous constant, so the two are equal under equals despite
     * their different messages. Callers that need to tell them apart must compare messages.
     */
    public static ErrorCode errInitSession_InvalidModel = new ErrorCode("12150", "模型文件不正确");
    /**
     * 存储空间不足
     */
    public static ErrorCode errNoEnoughSpace = new ErrorCode("12181", "存储空间不足");
    /**
     * 联网激活网络错误
     */
    public static ErrorCode errNetwork = new ErrorCode("12190", "联网激活网络错误");
    /**
     * 联网激活appId状态为不可用
     */
    public static ErrorCode errAppIdUnusable = new ErrorCode("12191", "联网激活appId状态为不可用");
    /**
     * 联网激活appId不存在
     */
    public static ErrorCode errAppIdNotExist = new ErrorCode("12192", "联网激活appId不存在");
    /**
     * 联网激活signature错误(appSecret错误)
     */
    public static ErrorCode errInvalidAppSecret = new ErrorCode("12193", "联网激活signature错误(appSecret错误)");
    /**
     * 联网激活余量不足
     */
    public static ErrorCode errNoRemaining = new ErrorCode("12194", "联网激活余量不足");
    /**
     * 联网激活其他错误
     */
    public static ErrorCode errOnlineAuthOthers = new ErrorCode("12198", "联网激活其他错误");
    /**
     * 联网激活参数错误
     */
    public static ErrorCode errOnlineAuthParams = new ErrorCode("12199", "联网激活参数错误");
    /**
     * 缺少录音权限
     */
    public static ErrorCode errLackRecordingPermission = new ErrorCode("13000", "缺少录音权限");
    /**
     * 缺少网络权限
     */
    public static ErrorCode errLackInternetPermission = new ErrorCode("13010", "缺少网络权限");
    /**
     * 无网络连接
     */
    public static ErrorCode errNoInternetConnection = new ErrorCode("13011", "无网络连接");
    /**
     * websocket连接失败
     */
    public static ErrorCode errWsConnFail = new ErrorCode("23110", "连接超时");
    /**
     * websocket连接断开
     */
    public static ErrorCode errWsConnLost = new ErrorCode("23111", "连接断开");

    /**
     * 返回数据超时
     */
    public static ErrorCode errResponseTimeout = new ErrorCode("23112", "返回结果超时");

    /**
     * 在线模式请求语音评测调用参数缺少
     */
    public static ErrorCode errOnlineParamAbsent = new ErrorCode("23121", "参数缺失");
    /**
     * 在线模式请求语音评测调用参数错误
     */
    public static ErrorCode errOnlineParam = new ErrorCode("23122", "参数错误");
    /**
     * 评测文本长度超限
     */
    public static ErrorCode errOnlineRefTextTooLong = new ErrorCode("23124", "评测文本长度超限");
    /**
     * 读音频文件错误
     */
    public static ErrorCode errOnlineWavFile = new ErrorCode("23126", "读音频文件错误");
    /**
     * 音频长度为0
     */
    public static ErrorCode errAudioEmpty = new ErrorCode("23201", "音频长度为0");
    /**
     * 音频长度超限
     */
    public static ErrorCode errAudioTooLong = new ErrorCode("23202", "音频长度超限");
    /**
     * 音频长度过短
     */
    public static ErrorCode errAudioTooShort = new ErrorCode("23203", "音频长度过短");
    /**
     * 音频音量过低
     */
    public static ErrorCode errAudioVolumeTooLow = new ErrorCode("23204", "音频音量过低");
    /**
     * 返回结果超时
     */
    public static ErrorCode errTimeout = new ErrorCode("23212", "返回结果超时");
    /**
     * 调用顺序错误
     */
    public static ErrorCode errInvokeOrder = new ErrorCode("23213", "调用顺序错误");
    /**
     * 离线模式Set参数错误 缺少参数
     */
    public static ErrorCode errOfflineParamAbsent = new ErrorCode("23221", "参数缺失");
    /**
     * 离线模式Set参数错误
     */
    public static ErrorCode errOfflineParam = new ErrorCode("23222", "参数错误");
    /**
     * 评测文本内容错误
     */
    public static ErrorCode errOfflineRefTextContent = new ErrorCode("23223", "评测文本内容错误");
    /**
     * 评测文本长度超限
     */
    public static ErrorCode errOfflineRefTextTooLong = new ErrorCode("23224", "评测文本长度超限");
    /**
     * 错误的保存音频路径
     */
    public static ErrorCode errInvalidAudioPath = new ErrorCode("23225", "保存音频路径错误");
    /**
     * 离线读音频文件错误
     */
    public static ErrorCode errOfflineWavFile = new ErrorCode("23226", "读音频文件错误");
    /**
     * 在线模式返回结果超时
     */
    public static ErrorCode errOnlineTimeout = new ErrorCode("23301", "在线服务处理超时");
    /**
     * 在线模式解析输入参数参数缺失
     */
    public static ErrorCode errInternalCheckParamAbsent = new ErrorCode("23411", "评分失败");
    /**
     * 在线模式解析输入参数预估缓存大小不正确
     */
    public static ErrorCode errInternalCheckOutJsonSize = new ErrorCode("23412", "评分失败");

    /**
     * 模型文件不正确
     */
    public static ErrorCode errInvalidModel = new ErrorCode("12141", "模型文件不正确");
    /**
     * 离线模式初始化调用执行失败参数缺失
     */
    public static ErrorCode errInternalInitModelParamAbsent = new ErrorCode("23421", "评分失败");
    /**
     * 离线模式初始化参数预估缓存大小不正确
     */
    public static ErrorCode errInitModelOutJsonSize = new ErrorCode("12151", "初始化失败");

    /**
     * 初始化超出最大实例数目
     */
    public static ErrorCode errInternalInitSessionExceedMax = new ErrorCode("23431", "评分失败");
    /**
     * 离线模式初始化模型错误
     */
    public static ErrorCode errInternalInitSessionModelNotLoaded = new ErrorCode("23432", "评分失败");
    /**
     * 初始化调用内参数缺失
     */
    public static ErrorCode errInternalInitSessionParamAbsent = new ErrorCode("23433", "评分失败");
    /**
     * 离线模式初始化参数预估缓存大小不正确
     */
    public static ErrorCode errInitSessionOutJsonSize = new ErrorCode("12152", "初始化失败");
    /**
     * 评测文本为空
     */
    public static ErrorCode errInternalTextEmpty = new ErrorCode("23223", "评测文本内容错误");

    /**
     * 离线模式重置调用参数错误
     */
    public static ErrorCode errInternalResetSessionInvalidParam = new ErrorCode("23441", "评分失败");
    /**
     * 重置调用超过最大限定长度
     */
    public static ErrorCode errInternalTextTooLong = new ErrorCode("23224", "评测文本长度超限");
    /**
     * 离线模式重置参数预估缓存大小不正确
     */
    public static ErrorCode errInternalResetSessionOutJsonSize = new ErrorCode("23442", "评分失败");
    /**
     * 离线模式重置模式错误
     */
    public static ErrorCode errInternalResetSessionInvalidMode = new ErrorCode("23443", "评分失败");
    /**
     * 离线模式setData调用执行参数结构体缺失
     */
    public static ErrorCode errInternalSetDataErr1 = new ErrorCode("23451", "评分失败");
    /**
     * 离线模式setData数据超过最大长度
     */
    public static ErrorCode errInternalSetDataErr2 = new ErrorCode("23452", "评分失败");
    /**
     * 离线模式setData参数错误
     */
    public static ErrorCode errInternalSetDataParam = new ErrorCode("23453", "评分失败");
    /**
     * 离线模式setData预估缓存大小不正确
     */
    public static ErrorCode errInternalSetDataOutJsonSize = new ErrorCode("23454", "评分失败");
    /**
     * 离线模式setData过程中未重置
     */
    public static ErrorCode errInternalGetResultErr1 = new ErrorCode("23461", "评分失败");
    /**
     * 离线模式setData过程中未初始化
     */
    public static ErrorCode errInternalGetResultErr2 = new ErrorCode("23462", "评分失败");
    /**
     * 离线模式getResult参数错误
     */
    public static ErrorCode errInternalGetResultParam = new ErrorCode("23463", "评分失败");
    /**
     * 离线模式getResult预估缓存大小不正确
     */
    public static ErrorCode errInternalGetResultOutJsonSize = new ErrorCode("23464", "评分失败");
    /**
     * 非评测权限
     */
    public static ErrorCode errInternalGetResultInvalidMode = new ErrorCode("23465", "评分失败");
}
