/*
 * Stand-in backend for tests and runs (not the real server): the plain HTML pages behind the URLs
 * it hands out: the designer (with the functions OpusDesignActivity calls into), the work viewer,
 * the scene game (calling GameJavascript), goods, articles and shared scenes.
 */
package stub.bridge;

import java.util.Map;

final class Pages {
    private static final String HEAD = """
            <!DOCTYPE html><html><head><meta charset="utf-8">
            <meta name="viewport" content="width=device-width,initial-scale=1"><title>TITLE</title>
            <style>body{margin:0;font-family:sans-serif}main{padding:16px}img.cover{width:100%}
            button{display:block;width:100%;margin:8px 0;padding:12px;font-size:18px}
            #c{position:relative;width:100vw;height:100vh;background:#fff center/cover no-repeat;overflow:hidden}
            #c img{position:absolute;width:30%}#c div{position:absolute;font-size:6vw;white-space:nowrap}
            .on{outline:2px dashed #f60}</style></head><body>
            """;

    /** Draws the canvas {background, elements[{type image|text, src|text, color, x, y}]}; a tap picks the text to edit. */
    private static final String CANVAS = """
            <div id="c"></div><script>
            var editable = EDITABLE, canvas = CANVAS_JSON, active = -1;
            canvas.elements = canvas.elements || [];
            function draw() {
              var c = document.getElementById('c');
              c.style.backgroundImage = canvas.background ? 'url("' + canvas.background + '")' : 'none';
              c.innerHTML = '';
              canvas.elements.forEach(function (e, i) {
                var n = document.createElement(e.type == 'text' ? 'div' : 'img');
                if (e.type == 'text') { n.textContent = e.text; n.style.color = e.color; } else { n.src = e.src; }
                n.style.left = e.x + '%'; n.style.top = e.y + '%'; n.className = i == active ? 'on' : '';
                n.onclick = function (ev) { ev.stopPropagation(); active = editable ? i : -1; draw(); };
                c.appendChild(n);
              });
            }
            document.getElementById('c').onclick = function () { active = -1; draw(); };
            function place(e) {
              var k = canvas.elements.length; e.x = 10 + k * 7 % 60; e.y = 10 + k * 11 % 70;
              canvas.elements.push(e); active = k; draw();
            }
            function setBackgroundImage(url) { canvas.background = url; draw(); }
            function addImage(url) { place({type: 'image', src: url}); }
            function addText(text, color) {
              var e = canvas.elements[active];
              if (e && e.type == 'text') { e.text = text; e.color = color; draw(); } else place({type: 'text', text: text, color: color});
            }
            function getActiveText() {
              var e = canvas.elements[active], t = e && e.type == 'text';
              AppBridge.showFontPop(t ? e.text : '', t ? e.color : '');
            }
            function preview(creationId) { alert(JSON.stringify(canvas)); }
            function restore(json) {
              canvas = typeof json == 'string' ? JSON.parse(json) : json; canvas.elements = canvas.elements || []; active = -1; draw();
            }
            function testPrompt() { prompt('AppBridge ready'); }
            draw();
            </script>
            """;

    private Pages() {
    }

    /** The page of that kind for item id, or null when there is none. */
    static String page(Bridge bridge, String kind, long id, String base) {
        Map<String, Object> data = bridge.pageData(kind, id);
        if (data == null) {
            return null;
        }
        switch (kind) {
            case "design":
            case "view": {
                String canvas = data.get("canvas").toString();
                // An empty stored canvas becomes an empty background with no elements. A non-empty
                // one is parsed with urls off, so "@/" strings stay as written, and Json.write
                // escapes < and > so the result can sit inside the script.
                Object parsed = canvas.isEmpty() ? Bridge.obj("background", "", "elements", new java.util.ArrayList<>())
                        : Json.parse(canvas, false);
                return head(data.get("name")) + CANVAS.replace("EDITABLE", String.valueOf(kind.equals("design")))
                        .replace("CANVAS_JSON", Json.write(parsed, base)) + "</body></html>";
            }
            case "game": {
                StringBuilder html = new StringBuilder(head(data.get("sceneName"))).append("<main><h1>")
                        .append(text(data.get("sceneName"))).append("</h1>");
                for (int n = 1; n <= 3; n++) {
                    html.append("<button onclick=\"AppBridge.openVideo").append(n).append("()\">第").append(n).append("关</button>");
                }
                return html.append("<button onclick=\"AppBridge.returnApp()\">返回</button></main></body></html>").toString();
            }
            case "goods":
                return head(data.get("goodsName")) + "<main><img class=\"cover\" src=\"" + base + ((Json.Url) data.get("goodsImage")).path()
                        + "\"><h1>" + text(data.get("goodsName")) + "</h1><p>¥" + text(data.get("goodsPrice")) + "</p><p>"
                        + text(data.get("goodsBrief")) + "</p></main></body></html>";
            case "scene":
                return head(data.get("sceneName")) + "<main><h1>" + text(data.get("sceneName")) + "</h1><video controls width=\"100%\" poster=\""
                        + base + ((Json.Url) data.get("videoImage")).path() + "\" src=\"" + base + ((Json.Url) data.get("sceneVideo")).path()
                        + "\"></video></main></body></html>";
            // Every kind not named above gets the article layout. Its cover is the generated
            // placeholder picture keyed by the id, not an image taken from the data.
            default:
                return head(data.get("articleName")) + "<main><img class=\"cover\" src=\"" + base + "img/article" + id
                        + ".png?w=750&amp;h=360\"><h1>" + text(data.get("articleName")) + "</h1><p>" + text(data.get("createDate"))
                        + "</p><p>" + text(data.get("text")) + "</p></main></body></html>";
        }
    }

    private static String head(Object title) {
        return HEAD.replace("TITLE", text(title));
    }

    private static String text(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
