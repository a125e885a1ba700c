/*
 * Generic CRUD service for an entity class that is passed in.
 */
package io.v.nutz.service;

import cn.wizzer.framework.base.service.BaseServiceImpl;

import org.nutz.dao.Dao;

/**
 * 单个实体类的通用服务, 在 ioc/dao.js 中按实体类声明
 */
public class ViService<T> extends BaseServiceImpl<T> {

    public ViService(Dao dao, Class<T> entityType) {
        super(dao);
        // The entity class is given explicitly, because the type parameter cannot be read from it
        // at runtime.
        setEntityType(entityType);
    }
}
