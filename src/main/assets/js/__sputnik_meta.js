(function () {
    var meta = document.querySelector('meta[name="theme-color"]');
    if (meta && window.__sputnik_meta) {
        __sputnik_meta.metaSetThemeColor(meta.getAttribute('content'));
    }
})();
