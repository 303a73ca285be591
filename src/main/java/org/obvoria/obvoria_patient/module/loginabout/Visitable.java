/*
 * Lets each list item report its view type through a TypeFactory.
 */
package org.obvoria.obvoria_patient.module.loginabout;

/**
 * 用来维护数据类型
 * 1对象属性是用来显示数据
 * 2对象背锅是为了判断是属于什么类型的
 */
public interface Visitable {
    int type(TypeFactory typeFactory);
}
