package io.v.nutz.ghkh.service;

import cn.wizzer.framework.base.service.BaseService;
import io.v.nutz.ghkh.model.Kh_zb;

public interface KhZbService extends BaseService<Kh_zb> {

    /**
     * 考核指标及其内容、标准, 按录入顺序
     */
    Kh_zb khzb(String id);
}
