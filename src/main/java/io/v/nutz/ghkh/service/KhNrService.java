/*
 * Ioc-managed CRUD service for kh_nr rows, built on the shared dao bean.
 */
package io.v.nutz.ghkh.service;

import cn.wizzer.framework.base.service.BaseServiceImpl;
import io.v.nutz.ghkh.model.kh_nr;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class KhNrService extends BaseServiceImpl<kh_nr> {

    public KhNrService(Dao dao) {
        super(dao);
    }
}
