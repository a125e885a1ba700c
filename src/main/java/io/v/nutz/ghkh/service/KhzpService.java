/*
 * Ioc-managed CRUD service for kh_zp rows, built on the shared dao bean.
 */
package io.v.nutz.ghkh.service;

import cn.wizzer.framework.base.service.BaseServiceImpl;
import io.v.nutz.ghkh.model.Kh_zp;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class KhzpService extends BaseServiceImpl<Kh_zp> {

    public KhzpService(Dao dao) {
        super(dao);
    }
}
