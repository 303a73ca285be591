package org.obvoria.obvoria_patient.view.commonadapter;

/**
 * 创建支持多布局的Adapter,这个接口用来定义需要什么布局进行显示
 */
public interface MultiItemTypeSupport<T> {
    /**
     * 根据position和item的数据选择不同的布局显示
     *
     * @param position
     * @param t
     * @return
     */
    int getLayoutId(int position, T t);

    /**
     * 获取布局显示的总数
     */
    int getViewTypeCount();

    /**
     * 根据position和item的数据返回对应的布局类型
     *
     * @param position
     * @param t
     * @return
     */
    int getItemViewType(int position, T t);
}
