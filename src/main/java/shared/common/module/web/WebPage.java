package shared.common.module.web;

/**
 * 标记：该页面是一个网页页面
 */
public interface WebPage {
}
