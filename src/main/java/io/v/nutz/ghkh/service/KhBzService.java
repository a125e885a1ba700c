/*
 * Ioc-managed CRUD service for kh_bz rows, built on the shared dao bean.
 */
package io.v.nutz.ghkh.service;

import cn.wizzer.framework.base.service.BaseServiceImpl;
import io.v.nutz.ghkh.model.Kh_bz;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class KhBzService extends BaseServiceImpl<Kh_bz> {

    public KhBzService(Dao dao) {
        super(dao);
    }
}
