/*
 * Ioc-managed CRUD service for kh_xghsh rows, built on the shared dao bean.
 */
package io.v.nutz.ghkh.service;

import cn.wizzer.framework.base.service.BaseServiceImpl;
import io.v.nutz.ghkh.model.Kh_xghsh;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class KhXghshService extends BaseServiceImpl<Kh_xghsh> {

    public KhXghshService(Dao dao) {
        super(dao);
    }
}
