var pageNo = 1, rows = {};

function $(id) {
    return document.getElementById(id);
}

function esc(v) {
    return String(v == null ? '' : v).replace(/[&<>"]/g, c => '&#' + c.charCodeAt(0) + ';');
}

// 以 JSON 提交, 出错时显示 msg, 成功时把 data 交给 cb
function api(url, data, cb) {
    fetch(url, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(data)})
        .then(r => r.json())
        .then(r => {
            $('msg').textContent = r.code ? r.msg : '';
            if (!r.code && cb) cb(r.data);
        });
}

// 查询条件: id 所在元素内带 name 的输入框
function form(id) {
    var o = {pageNumber: pageNo, pageSize: 10};
    document.querySelectorAll('#' + id + ' [name]').forEach(e => o[e.name] = e.value);
    return o;
}

// cols: [[字段, 标题]], 缺省为第一行的全部字段; btns: [[按钮, 函数名]]
function table(l, cols, btns, id) {
    cols = cols || Object.keys(l[0] || {}).map(k => [k, k]);
    var h = '<table border="1"><tr>' + cols.map(c => '<th>' + c[1]).join('') + '</tr>';
    l.forEach((r, i) => h += '<tr>' + cols.map(c => '<td>' + esc(r[c[0]])).join('')
        + (btns || []).map(b => '<td><button onclick="' + b[1] + '(rows.' + id + '[' + i + '])">' + b[0] + '</button>').join(''));
    return h + '</table>';
}

function turn(n) {
    pageNo = Math.max(1, pageNo + n);
    load();
}

// 分页数据的列表; 不分页的数据也可
function list(id, url, data, cols, btns) {
    api(url, data, p => $(id).innerHTML = table(rows[id] = p.list || p, cols, btns, id) + (p.list
        ? '第 ' + p.pageNo + '/' + p.totalPage + ' 页, 共 ' + p.totalCount + ' 条 '
        + '<button onclick="turn(-1)">上一页</button> <button onclick="turn(1)">下一页</button>' : ''));
}

function bzHtml(bz) {
    return '<div class="bz">标准 <input class="bz-t" size="40" value="' + esc(bz.bz) + '"> 满分 <input class="bz-s" size="4" value="'
        + esc(bz.score) + '"> 关联项 <input class="bz-r" size="10" value="' + esc(bz.relation_id) + '"></div>';
}

function nrHtml(nr) {
    return '<fieldset class="nr">内容 <input class="nr-t" size="40" value="' + esc(nr.nr) + '"> '
        + '<button onclick="this.parentNode.insertAdjacentHTML(\'beforeend\', bzHtml({}))">添加标准</button>'
        + (nr.bzs || []).map(bzHtml).join('') + '</fieldset>';
}

// 考核指标的编辑表单
function zbForm(id, zb) {
    $(id).innerHTML = '年度 <input id="annual" value="' + esc(zb.annual) + '"> 考核名称 <input id="assessment" size="40" value="'
        + esc(zb.assessment) + '"><div id="nrs">' + (zb.nrs || []).map(nrHtml).join('') + '</div>'
        + '<button onclick="$(\'nrs\').insertAdjacentHTML(\'beforeend\', nrHtml({}))">添加内容</button>';
}

function readZb(id) {
    var val = (e, c) => e.querySelector(c).value;
    return {
        id: id, annual: $('annual').value, assessment: $('assessment').value,
        nrs: [...document.querySelectorAll('.nr')].map(n => ({
            nr: val(n, '.nr-t'),
            bzs: [...n.querySelectorAll('.bz')].map(b => ({bz: val(b, '.bz-t'), score: val(b, '.bz-s'), relation_id: val(b, '.bz-r')}))
        }))
    };
}

// 考核指标的显示, cell(bz) 为每条标准最后一列的内容
function zbView(id, zb, cell) {
    var h = '<h4>' + esc(zb.annual) + ' ' + esc(zb.assessment) + '</h4><table border="1"><tr><th>内容<th>标准<th>满分<th></tr>';
    zb.nrs.forEach(nr => nr.bzs.forEach(bz => h += '<tr><td>' + esc(nr.nr) + '<td>' + esc(bz.bz) + '<td>' + esc(bz.score) + '<td>' + cell(bz)));
    $(id).innerHTML = h + '</table>';
}
