/*
 * Callback that receives the Person objects left after a filter runs.
 */
package com.cytarix.pec.ui;

import com.cytarix.pec.entity.Person;

import java.util.List;

/**  
 * 对象过滤后返回对象集
 */  
public interface FilterListener {
    void getFilterData(List<Person> list);
}
